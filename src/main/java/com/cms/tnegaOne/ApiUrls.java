/*
 * Collects the absolute URLs of the web API's endpoints as string constants, each formed by
 * appending a controller segment and an action name to baseUrl. Callers read them statically; the
 * login screen, for instance, posts to getOtpUrl and then to verifyOtpUrl. The constants are
 * grouped by screen: login and place lookups, land entry, crop entry, office details and logout.
 */
package com.cms.tnegaOne;

/**
 * Holds only static members, so callers never need an instance.
 */
public class ApiUrls {

    /**
     * Every endpoint below is joined to this prefix once, when the class is initialised. The field
     * is a non-final static, so reassigning it later does not change the constants that were
     * already built. The system property api.baseUrl, when given, replaces the default.
     */
    public static String baseUrl = System.getProperty("api.baseUrl", "https://tnesevai.tn.gov.in/eadangalwebapi/api/");

    //login Api Url
    public static final String getOtpUrl = baseUrl+"FormarDetails/GetOTP";
    /**
     * The path text is sent exactly as written. Renaming a constant leaves the request unchanged,
     * but editing its path text changes which server route is called.
     */
    public static final String searchCannoUrl = baseUrl+"FormarDetails/SearchCanno";
    public static final String canDetailsUrl = baseUrl+"FormarDetails/GetCanDetails";
    public static final String insertFormerDetailsUrl = baseUrl+"FormarDetails/InsertFormerDetails";
    public static final String verifyOtpUrl = baseUrl+"FormarDetails/VerifyOtp";
    /**
     * These three lookups use the districtdata segment, although they sit in the login group.
     */
    public static final String getDistrictUrl = baseUrl+"districtdata/GetDistrict";
    public static final String getTalukUrl = baseUrl+"districtdata/GetTaluk";
    public static final String getVillageUrl = baseUrl+"districtdata/GetVillage";

    //Land Entry Urls
    public static final String getLandEntryUrl = baseUrl+"LandEntry/GetLandEntry";
    public static final String getBeneficiaryTypeUrl = baseUrl+"LandEntry/GetTypeofBeneficiary";
    public static final String insertLandEntryUrl = baseUrl+"LandEntry/InsrtLandEntryDetails";
    public static final String getLandsForCropUrl = baseUrl+"LandEntry/GetLandsForCropEntry";

    //Crop Entry Urls
    public static final String getLandDetailsForCropUrl = baseUrl+"CropEntry/GetLandDetailsForCropEntry";
    public static final String submitCropUrl = baseUrl+"CropEntry/SubmitCropDetils";
    public static final String getSeasonUrl = baseUrl+"CropEntry/GetSeason";
    public static final String getIrrigationSourceUrl = baseUrl+"CropEntry/GetIrrigationSource";
    public static final String getCropTypeUrl = baseUrl+"CropEntry/GetCropType";
    public static final String getResownDataUrl = baseUrl+"CropEntry/GetResownData";
    public static final String getResownDetailsUrl = baseUrl+"CropEntry/GetResownDetails";
    public static final String getCropNameUrl = baseUrl+"CropEntry/GetCropName";
    public static final String getInternalCropUrl = baseUrl+"CropEntry/GetInternalCrop";
    public static final String saveLandCropImageUrl = baseUrl+"CropEntry/SaveLandCropImageData";
    /**
     * Listed with the crop entry URLs but built on the LandEntry segment, like the land entry
     * group above.
     */
    public static final String getFarmersUrl = baseUrl+"LandEntry/GetFarmers";
    public static final String getLandCropImageDataUrl = baseUrl+"CropEntry/GetLandCropDataforImage";
    public static final String submitResownUrl = baseUrl+"CropEntry/SubmitResownDetails";
    public static final String getCropHistoryUrl = baseUrl+"CropEntry/GetCropHistory";

    //Office Details Urls
    public static final String getSubIrrigationSourceUrl = baseUrl+"Office/GetSubIrrigationSource";
    public static final String getIrrigationLicenseUrl = baseUrl+"Office/GetLicenseforIrrigation";
    public static final String getWellConditionUrl = baseUrl+"Office/GetWellCondition";
    public static final String getPumpingModeUrl = baseUrl+"Office/GetModeofPumping";
    public static final String getWellUsageUrl = baseUrl+"Office/GetWellUsage";



    //Logout
    public static final String logOutUrl = baseUrl+"FormarDetails/LogOut";
}
