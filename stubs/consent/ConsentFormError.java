/*
 * Stand-in for the consent service's form error (the consent SDK is not served here).
 */
package consent;

public class ConsentFormError {
}
