/*
 * Reports a position as a line, a column and an offset, plus several names for its source.
 */
package location;

public interface SourceLocator {
    int getColumnNumber();

    int getLineNumber();

    int getSourceOffset();

    String getSourceId();

    String getSourceName();

    String getSourcePath();

    String getSourceBaseUri();

    String getSourceSystemId();
}
