package futures;

import concurrent.ObservableFuture;

public interface AsyncTransform {
    ObservableFuture apply(Object input);
}
