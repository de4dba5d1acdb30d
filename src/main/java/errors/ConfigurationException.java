/*
 * A checked exception; FeatureGroupValidator.validate throws it when no camera is given.
 */
package errors;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
