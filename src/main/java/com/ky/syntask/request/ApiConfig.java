/*
 * Holds the full address of each server endpoint; every field is built at construction by
 * appending a fixed path to one base URL read from settings. Field initializers run in declaration
 * order, so baseUrl is read before any url() call, and the aliases near the end copy fields
 * already set. getInstance keeps one shared instance and rebuilds it whenever the configured base
 * changes, publishing that base to AppContext.baseUrl. An instance already held by a caller keeps
 * its old addresses after the setting changes.
 */
package com.ky.syntask.request;

import android.text.TextUtils;

import com.ky.syntask.R;
import com.ky.syntask.utils.AppContext;

/**
 * 接口地址。每个地址都是 根地址 + 路径，路径为字段名去掉结尾的 Url。
 * 根地址由配置给出：系统属性 api_base_url，没有时取字符串资源 api_base_url；配置改变后 getInstance 按新根地址重建。
 */
public class ApiConfig {

    /** 根地址配置的名字（系统属性与字符串资源同名） */
    public static final String BASE_URL_SETTING = "api_base_url";

    /**
     * Read and replaced only inside the synchronized getInstance; getConfig also goes through it.
     */
    private static ApiConfig instance;

    /**
     * Must stay above every endpoint field; declared later, url() would see null and build strings
     * such as "nullaboutUs".
     */
    private final String baseUrl = readBaseUrl();

    /**
     * With a base B ending in a slash, this is B followed by "aboutUs"; every field below follows
     * the same rule.
     */
    public final String aboutUsUrl = url("aboutUs");
    public final String accountRemoveUrl = url("accountRemove");
    public final String achievementListUrl = url("achievementList");
    public final String addCommentUrl = url("addComment");
    public final String addDockerUrl = url("addDocker");
    public final String addFavoriteUrl = url("addFavorite");
    public final String addFavoriteUserUrl = url("addFavoriteUser");
    public final String addUserDemandUrl = url("addUserDemand");
    public final String addUserProjectUrl = url("addUserProject");
    public final String agreeExchangeCardUrl = url("agreeExchangeCard");
    public final String appraiseListUrl = url("appraiseList");
    public final String appraiseNumUrl = url("appraiseNum");
    public final String appraiseUrl = url("appraise");
    public final String articleCollectUrl = url("articleCollect");
    public final String articleDetailUrl = url("articleDetail");
    public final String articlePraiseUrl = url("articlePraise");
    public final String articleReceiptUrl = url("articleReceipt");
    public final String articleReplyUrl = url("articleReply");
    /**
     * Like every address here, this is fixed when the instance is built; a new base URL appears
     * only in an instance obtained from getInstance afterwards.
     */
    public final String bindMobileUrl = url("bindMobile");
    public final String cancelCollectUrl = url("cancelCollect");
    public final String cancelFavoriteUrl = url("cancelFavorite");
    public final String cardCollectListUrl = url("cardCollectList");
    public final String cardRecordListUrl = url("cardRecordList");
    public final String changeActionUrl = url("changeAction");
    public final String changeDemandUrl = url("changeDemand");
    public final String changeListUrl = url("changeList");
    public final String changeMobileUrl = url("changeMobile");
    public final String changePasswordUrl = url("changePassword");
    public final String changePolicyUrl = url("changePolicy");
    public final String changeProviderUrl = url("changeProvider");
    public final String checkVersionUrl = url("checkVersion");
    public final String choicenessListUrl = url("choicenessList");
    public final String cityListUrl = url("cityList");
    public final String cityMatchUrl = url("cityMatch");
    public final String collectCardUrl = url("collectCard");
    public final String collectListUrl = url("collectList");
    public final String collectNumUrl = url("collectNum");
    public final String collectUrl = url("collect");
    public final String collegeAchievementListUrl = url("collegeAchievementList");
    public final String collegeDetailUrl = url("collegeDetail");
    public final String collegeExpertListUrl = url("collegeExpertList");
    public final String collegeLabDetailUrl = url("collegeLabDetail");
    public final String collegeListUrl = url("collegeList");
    public final String companyListUrl = url("companyList");
    public final String companyProductListUrl = url("companyProductList");
    public final String customerServiceUrl = url("customerService");
    public final String deleteDemandUrl = url("deleteDemand");
    public final String deleteFavoriteUserUrl = url("deleteFavoriteUser");
    /** 删除报名项目（参数 id） */
    public final String deleteProjectUrl = url("deleteProject");
    public final String demandsDetailUrl = url("demandsDetail");
    public final String devDetailApiUrl = url("devDetailApi");
    public final String devDetailPageUrl = url("devDetailPage");
    public final String dockCenterListUrl = url("dockCenterList");
    public final String dockDetailUrl = url("dockDetail");
    /**
     * Leading underscores are kept in the path, so this is the base followed by "__dockList".
     */
    public final String __dockListUrl = url("__dockList");
    public final String dockRequestUrl = url("dockRequest");
    public final String __dockUserListUrl = url("__dockUserList");
    public final String exchangeCardDetailUrl = url("exchangeCardDetail");
    public final String exhVideoDockListUrl = url("exhVideoDockList");
    public final String expertDetailUrl = url("expertDetail");
    public final String expertInfoSubmitUrl = url("expertInfoSubmit");
    /**
     * getexpertlist near the end holds this same string.
     */
    public final String expertListUrl = url("expertList");
    public final String fairDetailUrl = url("fairDetail");
    public final String fairListUrl = url("fairList");
    public final String fairTalkListUrl = url("fairTalkList");
    /**
     * This group has no Url suffix, but the path still equals the field name, for example
     * "getCompanyList".
     */
    public final String getCompanyList = url("getCompanyList");
    public final String getDemandOrResults = url("getDemandOrResults");
    public final String getPatentTranList = url("getPatentTranList");
    public final String getServiceList = url("getServiceList");
    public final String getTalentExpertList = url("getTalentExpertList");
    public final String guessLikeUrl = url("guessLike");
    public final String homeUrl = url("home");
    public final String informationDetailUrl = url("informationDetail");
    public final String informationListUrl = url("informationList");
    public final String joinResponseUrl = url("joinResponse");
    public final String lastTalkUrl = url("lastTalk");
    public final String liveDetailUrl = url("liveDetail");
    public final String liveListUrl = url("liveList");
    public final String loadVideoTypesUrl = url("loadVideoTypes");
    public final String localNotificationUrl = url("localNotification");
    public final String loginUrl = url("login");
    public final String myActionUrl = url("myAction");
    public final String __myDockOrderListUrl = url("__myDockOrderList");
    public final String myMultiVideoUrl = url("myMultiVideo");
    public final String newVersionUrl = url("newVersion");
    /**
     * getNimUserUrl near the end holds this same string.
     */
    public final String nimUserUrl = url("nimUser");
    public final String offlineDetailUrl = url("offlineDetail");
    public final String offlineListUrl = url("offlineList");
    public final String otherLiveListUrl = url("otherLiveList");
    public final String patentDetailUrl = url("patentDetail");
    public final String personalDemandListUrl = url("personalDemandList");
    public final String placesUrl = url("places");
    public final String praiseUrl = url("praise");
    public final String projectDetailUrl = url("projectDetail");
    public final String projectListUrl = url("projectList");
    public final String projectRequireInfoUrl = url("projectRequireInfo");
    public final String qiniuTokenUrl = url("qiniuToken");
    public final String questionnaireListUrl = url("questionnaireList");
    public final String registerUrl = url("register");
    public final String registrationSignUrl = url("registrationSign");
    public final String reportReasonUrl = url("reportReason");
    public final String requestExchangeCardUrl = url("requestExchangeCard");
    public final String requireDetailUrl = url("requireDetail");
    public final String requireListUrl = url("requireList");
    public final String researchInstituteListUrl = url("researchInstituteList");
    public final String reservationUrl = url("reservation");
    public final String resetPasswordUrl = url("resetPassword");
    public final String resultDetailUrl = url("resultDetail");
    public final String saveProfileUrl = url("saveProfile");
    public final String saveVideoDockUrl = url("saveVideoDock");
    public final String scanUrl = url("scan");
    public final String searchUrl = url("search");
    public final String sendFairGiftUrl = url("sendFairGift");
    public final String sendFairTalkUrl = url("sendFairTalk");
    /**
     * sendSmsUrl near the end holds this same string.
     */
    public final String sendSmsCodeUrl = url("sendSmsCode");
    public final String serverProductListUrl = url("serverProductList");
    public final String serviceDetailApiUrl = url("serviceDetailApi");
    public final String serviceDetailPageUrl = url("serviceDetailPage");
    public final String serviceMallListUrl = url("serviceMallList");
    /** 客服页面，调用方在其后追加 "&custom_channel=..." */
    public final String serviceUrl = url("service") + "?";
    public final String submitDemandUrl = url("submitDemand");
    public final String submitFeedbackUrl = url("submitFeedback");
    /** 提交报名项目（参数 eId、ids、idTypes） */
    public final String submitProjectUrl = url("submitProject");
    public final String submitReportUrl = url("submitReport");
    public final String talentExpertDetailUrl = url("talentExpertDetail");
    public final String talkLogMeetUrl = url("talkLogMeet");
    public final String tecCompanyDetailUrl = url("tecCompanyDetail");
    public final String tecDetailApiUrl = url("tecDetailApi");
    public final String tecDetailPageUrl = url("tecDetailPage");
    public final String tecProDetailUrl = url("tecProDetail");
    public final String tecServerCompanyUrl = url("tecServerCompany");
    public final String tecServerProDetailUrl = url("tecServerProDetail");
    public final String tecServiceListUrl = url("tecServiceList");
    public final String thirdBindMobileUrl = url("thirdBindMobile");
    public final String updateUserInfoUrl = url("updateUserInfo");
    public final String uploadUrl = url("upload");
    /**
     * The path keeps its upper-case spelling, "USER_INFO", which differs from the "userInfo" path
     * below.
     */
    public final String USER_INFO_URL = url("USER_INFO");
    public final String userInfoMoreUrl = url("userInfoMore");
    /**
     * getUserInfoUrl near the end holds this same string.
     */
    public final String userInfoUrl = url("userInfo");
    public final String userProjectListUrl = url("userProjectList");
    public final String userSignInfoUrl = url("userSignInfo");

    // 以下名字与上面的接口相同（同样的参数与返回类）
    public final String getexpertlist = expertListUrl;
    /**
     * Each alias copies a field declared above it; moved above its source, it would copy null.
     */
    public final String getUserInfoUrl = userInfoUrl;
    public final String getNimUserUrl = nimUserUrl;
    public final String sendSmsUrl = sendSmsCodeUrl;

    /**
     * Private, so new instances come only from getInstance.
     */
    private ApiConfig() {
    }

    private static String readBaseUrl() {
        // Trimmed so that surrounding whitespace in the setting does not end up in every address
        // or make the comparison in getInstance fail.
        String base = AppContext.getSetting(BASE_URL_SETTING, R.string.api_base_url).trim();
        // Adds a slash only when the base is not empty and lacks one; "x/api" becomes "x/api/",
        // and an empty base stays empty, so each address is then the bare path.
        if (!TextUtils.isEmpty(base) && !base.endsWith("/")) {
            base = base + "/";
        }
        return base;
    }

    private String url(String path) {
        // Plain concatenation with no encoding; readBaseUrl has already supplied the trailing
        // slash.
        return baseUrl + path;
    }

    public static synchronized ApiConfig getInstance() {
        // Re-reads the setting on every call; if it equals the cached base, the existing instance
        // is returned.
        if (instance == null || !instance.baseUrl.equals(readBaseUrl())) {
            instance = new ApiConfig();
            // Updated only when a new instance is built, and inside the same lock.
            AppContext.baseUrl = instance.baseUrl;
        }
        return instance;
    }

    /** 同 getInstance */
    public static ApiConfig getConfig() {
        // Thread safety comes from getInstance being synchronized.
        return getInstance();
    }
}
