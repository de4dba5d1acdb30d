package runtime;

public class NoMatchingBranchException extends RuntimeException {
}
