/*
 * Holds fixed names for an S3 bucket and a Cognito identity pool, and builds one shared
 * CognitoCachingCredentialsProvider for the US_EAST_1 region.
 */
package amazonaws.demo.s3transferutility;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.selrelix.nailedat.App;

public class Constants {
    public  static final String BUCKET_NAME = "nd-bkt-01";
    public static final String COGNITO_POOL_ID = "COGNITO_POOL_ID_PLACEHOLDER";
    public static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

    public static  final String ACCESS_KEY = "ACCESS_KEY_PLACEHOLDER";


    /**
     * Built once, when the class is first loaded, with whatever App.appContext holds at that
     * moment.
     */
    public  static final CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
            App.appContext,
            COGNITO_POOL_ID,
            Regions.US_EAST_1);
}
