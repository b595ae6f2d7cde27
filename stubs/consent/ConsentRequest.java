/*
 * Stand-in for the consent service's request parameters (the consent SDK is not served here).
 */
package consent;

public class ConsentRequest {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequest(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class ConsentRequestBuilder {
        private boolean tagForUnderAgeOfConsent;

        public ConsentRequestBuilder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest(tagForUnderAgeOfConsent);
        }
    }
}
