package com.heytap.msp.mobad.api;

/**
 * Stand-in for the ad SDK's init parameters.
 */
public class InitParams {
    final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
