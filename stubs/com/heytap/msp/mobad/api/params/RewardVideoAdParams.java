package com.heytap.msp.mobad.api.params;

/** Stand-in for the reward video's load parameters. */
public class RewardVideoAdParams {
    public final long fetchTimeout;

    private RewardVideoAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(fetchTimeout);
        }
    }
}
