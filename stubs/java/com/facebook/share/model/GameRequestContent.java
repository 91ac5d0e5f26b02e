// Stand-in for the Facebook Android SDK's GameRequestContent (an invitation to the game).
package com.facebook.share.model;

public final class GameRequestContent {
    private final String title;
    private final String message;

    private GameRequestContent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String toString() {
        return title + ": " + message;
    }

    public enum Filters {
        APP_NON_USERS
    }

    public static class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Filters are dropped here; the SDK keeps them to limit whom the dialog offers.
         */
        public Builder setFilters(Filters filters) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(title, message);
        }
    }
}
