/*
 * A single query for whether the presenter is currently showing.
 */
package widgets;

public interface OverflowPresenter {
    boolean isShowing();
}
