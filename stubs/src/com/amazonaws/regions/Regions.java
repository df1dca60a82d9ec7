// Stand-in for the AWS SDK's com.amazonaws.regions.Regions (aws-android-sdk-core is not used here).
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
