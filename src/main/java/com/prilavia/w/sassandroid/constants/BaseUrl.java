/*
 * Holds the app's server endpoints as static strings, each built by appending a path to BASE_URL,
 * plus the WebSocket address in NETTY_URL and one mutable field, examUrl. BASE_URL and every path
 * are literals, so each concatenation is a compile-time constant that the Java compiler copies
 * into the classes that read it. A change to BASE_URL therefore reaches those classes only after
 * they are recompiled too. NETTY_URL is read once, when the class is initialized, so setting the
 * netty.url property later has no effect. Nothing here sends a request; the strings only name
 * where callers send them.
 */
package com.prilavia.w.sassandroid.constants;

/**
 * Most paths start with /phone, but the /user/tag ones do not. Some constants hold the same path,
 * such as the learning-materials search in both GET_XUEXIZILIAO and KNOW_SEARCH, so editing one
 * leaves the other unchanged.
 */
public class BaseUrl {
	
	   /**
	    * The only non-final field, so any code can reassign it; being static, its value is shared
	    * by every reader in the process, and nothing in this class derives from it.
	    */
	   public static String examUrl="";

	  /**
	   * Scheme and host only, with no trailing slash, which is why every path below begins with
	   * '/'; e.g. LOGIN_URL becomes this value followed by /phone/user/findUserByPhone.
	   */
	  public static final String BASE_URL = "http://203.0.113.1";
	  public static final String NETTY_URL = System.getProperty("netty.url", "ws://203.0.113.1/websocket");


    //登陆
    public static final String LOGIN_URL = BASE_URL +"/phone/user/findUserByPhone";
    //获取课程信息
    public static final String QUERY_INIT_PAGE = BASE_URL +"/phone/user/queryAdPage2";
    //查询用户答题个数
    public static final String PRACTICE_NUM = BASE_URL +"/phone/user/queryAnswerCount";
    /**
     * Its path is the PRACTICE_NUM path with AndRunNumber appended.
     */
    public static final String PRACTICE_NUM2 = BASE_URL +"/phone/user/queryAnswerCountAndRunNumber";

    //获取单个课程的目录
    public static final String QUERY_ZHISHI_TREE = BASE_URL + "/phone/learn/materials/learningMaterialsTree";
    //查询单个课程详细
    public static final String QUERY_ZHISHI_INFO = BASE_URL + "/phone/learn/materials/queryLearningMaterialsByTypeId";
    //查询最近修改的三天内的所有课程
    public static final String QUERY_ZHISHI_TREE_ITEM = BASE_URL + "/phone/learn/materials/queryLearningMaterialsByLastThreeDays";
    //查询课程搜索
    public static final String QUERY_ZHISHI_SEARCH = BASE_URL + "/phone/learn/materials/learningMaterialsBaseSearch";

    //查询课程一页内的所有课程
    public static final String QUERY_ZHISHI_MORE = BASE_URL + "/phone/learn/materials/queryLearningMaterialsMore";
    //点赞与取消点赞
    public static final String DEAL_ZAN = BASE_URL + "/phone/learn/materials/click";
    /**
     * Counterpart of DEAL_ZAN under the same /phone/learn/materials prefix: unClick instead of
     * click.
     */
    public static final String DEAL_ZAN_NO = BASE_URL + "/phone/learn/materials/unClick";

    //请求题库
    public final static String QUESTIONS_URL = BASE_URL + "/phone/ttopic/getQuestions";
    /**
     * Differs from QUESTIONS_URL only in its last segment, getQuestionsNew25 instead of
     * getQuestions.
     */
    public final static String QUESTIONS_URL25 = BASE_URL + "/phone/ttopic/getQuestionsNew25";
    //错题库写错题
    public final static String WRONG_WRITE_URL = BASE_URL + "/phone/wrongtopic/randomTTopic";

    //错题库展示
    public final static String WRONG_SHOW_URL = BASE_URL + "/phone/wrongtopic/list";

    //提交分数
    public static final String RESULT_SAVE_URL = BASE_URL + "/phone/ttopic/dealResult";
    //提交错题
    public static final String WRONG_RESULT_SAVE_URL = BASE_URL + "/phone/ttopic/dealResult2";
    //提交头像
    public static final String UPLOAD_PHOTO = BASE_URL + "/phone/user/updateHeadPhoto";

    //请求单项练习数据
    public final static String GET_QUESTION_List = BASE_URL + "/phone/single/getQuestion.do";
    //提交单项练习数据
    public static final String PARCTICE_SAVE_URL = BASE_URL + "/phone/single/save.do";
    //根据手机获取验证码
    public static final String GET_CODE = BASE_URL + "/phone/sms/sendCode";
   //根据验证码获取登录信息
    public static final String CODE_LOGIN = BASE_URL + "/phone/sms/findUserByPhone";

    //根据登陆id获取学习排行榜
    public static final String GET_PAIHANG_URL =BASE_URL +  "/phone/user/findAllByEnterpriseId";

    //根据id获取用户信息
    public static final String GET_USERINFO_URL = BASE_URL + "/phone/user/findUserById";
    //获取自己排名 or 数据
    public static final String GET_USER_DETAILS = BASE_URL + "/phone/user/findUserDetails";
    //我的消息
    public static final String GET_MINE_MSG = BASE_URL + "/phone/user/queryMessage";
    //记录用户操作
    public static final String RECORD_LOGIN_TIME = BASE_URL + "/phone/userOperation";

    //根据id取公告
    public static final String GET_NOTICE = BASE_URL + "/phone/notice/phoneFindAll";

    //获取问题排名
    public static final String GET_QUESTION_NUM = BASE_URL + "/phone/report/findQuestionSumTopByEnterpriseId";
    //获取用户排名
    public static final String GET_QUESTION_RIGHT = BASE_URL + "/phone/report/findAccuracyTopByEnterpriseId";
    //获取问题统计
    public static final String GET_QUESTION_TJ = BASE_URL + "/phone/report/findDepartmentAccuracyAndTypeAndQuestionSumByEnterpriseId";
    //获取问题错误率统计
    public static final String GET_QUESTION_TJ_WRONG = BASE_URL + "/phone/report/findDepartmentFalseAnswerPercent";
    //获取问题总占比
    public static final String GET_QUESTION_TJ_ZONG = BASE_URL + "/phone/report/findDepartmentAnswerPercent";
    //获取问题类型
    public static final String GET_QUESTION_TYPE = BASE_URL + "/phone/single/obtainquestionType";
    //获取统计详细信息
    public static final String GET_TjDETAIL = BASE_URL + "/phone/user/getStudyDetail";
    //问题点赞
    public static final String QUESTION_ZAN = BASE_URL + "/phone/ttopic/click";
    /**
     * Same click/unClick pair as DEAL_ZAN and DEAL_ZAN_NO, but under /phone/ttopic.
     */
    public static final String QUESTION_ZAN_NO = BASE_URL + "/phone/ttopic/unClick";


    //获取答题排名
    public static final String GET_DUANWEI_PAIHANG = BASE_URL + "/phone/user/queryRank";
    //获取学习排名
    public static final String GET_XUEXIPAIHANG = BASE_URL + "/phone/user/getPaihang";
    //获取学习网站
    public static final String GET_XUEXIWANGZHAN = BASE_URL + "/phone/user/queryWebsite";
    //获取学习资料库列表
    public static final String GET_XUEXIZILIAO = BASE_URL + "/phone/user/queryLearningMaterials";

    //获取学习图表
    public static final String GET_LINECHAT = BASE_URL + "/phone/user/getLineChat";
  //收藏
    public static final String ZILIAOKU_MAIL = BASE_URL + "/phone/user/queryLearningMaterialsDownload";
    //收藏文件类型
    public static final String ZILIAOKU_MAIL_FILE = BASE_URL + "/phone/user/queryLearningMaterialsDownloadTwo";
    //获取资料库列表
    public static final String ZILIAOKU_URL = BASE_URL + "/phone/user/queryTheTypeOfLearningMaterials";
    //类型和推荐搜索
    public static final String ZILIAOKU_SEARCH_URL = BASE_URL + "/phone/user/queryLearningMaterialsByTypeNew";
    //类型搜索
    public static final String KNOW_LIST = BASE_URL + "/phone/user/queryPadtumType";
    //资料库详情
    public static final String KNOW_DETAIL = BASE_URL + "/phone/user/queryLearningMaterialsByType";
    //搜索
    public static final String KNOW_SEARCH = BASE_URL + "/phone/user/queryLearningMaterials";
    //排行榜
    public static final String GET_JIFENPAIMING = BASE_URL + "/phone/index/userIntegralsGrowth";
    //在线人数
    public static final String GET_PEOPLE_NUM = BASE_URL + "/phone/index/peopleNum";
    //最新公告
    public static final String GET_NEW_NOTICE = BASE_URL + "/phone/index/systemNotice";
    //获取广告
    public final static String GET_AD = BASE_URL+"/phone/adverting/phoneFindAll";

    //查询知识库
    public final static String GET_MAIN_ZHISHIKU = BASE_URL+"/phone/index/materials";

    //判断最高登陆版本
    public final static String GET_VERSION_INFO = BASE_URL+"/phone/user/findMaxVersionCode";

    //判断最新特例版本
    public final static String GET_VERSION = BASE_URL+"/phone/user/findTheOpenVersion";
    //判断登陆验证
    public final static String GET_USER_STATUS = BASE_URL+"/phone/user/register/userAudit";
    //验证信息提交
    public final static String USER_REGISTER = BASE_URL+"/phone/user/register/add";
    /**
     * Shares the trailing add segment with USER_REGISTER but sits under /phone/sms, the prefix
     * also used by GET_CODE and CODE_LOGIN.
     */
    public final static String USER_REGISTER2 = BASE_URL+"/phone/sms/add";
    //待审核数量
    public final static String NO_CHECK_NUM = BASE_URL+"/phone/user/register/findUnreviewed";
    //待审核名单
    public final static String NO_CHECK_PEOPLE= BASE_URL+"/phone/user/register/userAuditDepartment"; //审核名单
    public final static String USER_SHENHE_INFO= BASE_URL+"/phone/user/register/userAuditItem"; //审核名单
    public final static String USER_SHENHE= BASE_URL+"/phone/user/register/audit"; //审核

    /**
     * CAR_INFO and GET_CAR carry the same comment but differ in path: register/car versus
     * /user/tag/queryCar, the latter without /phone.
     */
    public final static String CAR_INFO= BASE_URL+"/phone/user/register/car"; //车型列表
    public final static String GET_CAR= BASE_URL+"/user/tag/queryCar"; //车型列表
    /**
     * Same split for question types: /phone/user/getAllQuestionType versus
     * /user/tag/queryQuestionType.
     */
    public final static String GET_ALL_QUESTIONTYPE= BASE_URL+"/phone/user/getAllQuestionType"; //题型列表
    public final static String GET_PREENT_QUESTIONTYPE= BASE_URL+"/user/tag/queryQuestionType"; //题型列表


    /**
     * These lookups all sit under /phone/user/register. JINGXIAODIAN_INFO has the same 区域 comment
     * as QUYU_INFO but points at queryRegion, a different path.
     */
    public final static String PINPAI_INFO= BASE_URL+"/phone/user/register/source"; //品牌
    public final static String ZHIWEI_INFO= BASE_URL+"/phone/user/register/roleList"; //职位
    public final static String QUYU_INFO= BASE_URL+"/phone/user/register/sourceDepartments"; //区域
    public final static String JINGXIAODIAN_INFO= BASE_URL+"/phone/user/register/queryRegion"; //区域
    /**
     * Resubmission uses the update segment under the same prefix, where USER_REGISTER uses add.
     */
    public final static String USER_UPDATE= BASE_URL+"/phone/user/register/update"; //重新提交审核


    /**
     * Another /user/tag endpoint without the /phone prefix, like GET_CAR and
     * GET_PREENT_QUESTIONTYPE.
     */
    public static final String GET_TAG= BASE_URL + "/user/tag/queryAll";//获取标签
    public static final String USER_INVITER= BASE_URL + "/phone/inviter";//上级邀请码
    //下载文件
    public static final String DOWNLOAD_FILE_URL=BASE_URL + "/phone/file/download";
    //播放音乐
    public static final String PLAY_AUDIO_URL=BASE_URL + "/phone/file/getMusic";
    //在线人数
    public static final String GET_DANMU=BASE_URL + "/phone/index/eCePeople";

    public static final String MAIL_URL=BASE_URL + "/phone/duiba/notLogin";

    //获取签到天数
    public static final String GET_SIGN_DAYS=BASE_URL + "/phone/sign/getSignDate";

    /**
     * Ends with '/', so a segment appended to it needs no separator. For example, GET_GIFT + "x"
     * yields BASE_URL + "/phone/gift/x"; JIANGPIN_NOTICE below is built the same way.
     */
    public static final String GET_GIFT=BASE_URL + "/phone/gift/";
    public static final String JIANGPIN_NOTICE=BASE_URL + "/phone/gift/awardAnnouncement";



    //签到
    public static final String SIGN_ADD=BASE_URL + "/phone/sign/add";
    /**
     * SIGI_ADD and SEARCH_SIGI use the /phone/new/sign prefix, while SIGN_ADD and GET_SIGN_DAYS
     * use /phone/sign for the same add and getSignDate segments.
     */
    public static final String SIGI_ADD=BASE_URL + "/phone/new/sign/add";
    public static final String SEARCH_SIGI=BASE_URL + "/phone/new/sign/getSignDate";
    /**
     * Back under /phone/sign: month and getSignIntegral have no /phone/new/sign counterpart here.
     */
    public static final String GET_SIGN_URL=BASE_URL + "/phone/sign/month";

    public static final String GET_SIGN_POINT=BASE_URL + "/phone/sign/getSignIntegral";


    /**
     * GET_DINGDAN and GET_YOUHUIQUAN share /phone/order/coupons and differ only in the last
     * segment.
     */
    public static final String GET_DINGDAN=BASE_URL + "/phone/order/coupons/order";

    public static final String GET_YOUHUIQUAN=BASE_URL + "/phone/order/coupons/coupons";

    //查询公告
    public static final String GONGGAO_SET_READ=BASE_URL + "/phone/notice/haveRead";
    /**
     * These share /phone/notice with GONGGAO_SET_READ, GET_NOTICE and FIND_NOTICE.
     */
    public static final String GONGGAO_LIST=BASE_URL + "/phone/notice/findCount";
    public static final String GONGGAO_LIST_TYPE=BASE_URL + "/phone/notice/findAllByType";
    public static final String  GONGGAO_SEARCH=BASE_URL + "/phone/notice/findAllByText";

    //查询到会通知
    public static final String FIND_NOTICE=BASE_URL + "/phone/notice/findByTypeAndId";
    /**
     * FIND_MEMBER is the bare /phone/member/user path; the three constants after it each extend it
     * by one segment.
     */
    public static final String FIND_MEMBER=BASE_URL + "/phone/member/user";
    public static final String FIND_TASK=BASE_URL + "/phone/member/user/taskList";
    public static final String FINISH_TASK=BASE_URL + "/phone/member/user/finish";
    public static final String FIND_POINT_DETAIL=BASE_URL + "/phone/member/user/findPoint";
    /**
     * The mall constants share /phone/mall; product list and info add two segments, the others at
     * most one.
     */
    public static final String FIND_PRODUCT_LIST=BASE_URL + "/phone/mall/product/list";
    public static final String FIND_PRODUCT_INFO=BASE_URL + "/phone/mall/product/info";
    /**
     * FIND_ADDRESS_LIST, ADD_ADDRESS and EDIT_ADDRESS hold the identical string, so the path alone
     * cannot tell these three calls apart, yet each constant must be edited on its own.
     */
    public static final String FIND_ADDRESS_LIST=BASE_URL + "/phone/mall";
    public static final String ADD_ADDRESS=BASE_URL + "/phone/mall";
    public static final String EDIT_ADDRESS=BASE_URL + "/phone/mall";
    /**
     * isDefault is appended to the same /phone/mall base that the address constants above use as a
     * whole.
     */
    public static final String SET_ADDRESS_DEFALUT=BASE_URL + "/phone/mall/isDefault";
    public static final String BUY_PRODUCT=BASE_URL + "/phone/mall/buy";
    /**
     * Orders use orderList for the list and info for a single entry directly under /phone/mall,
     * whereas FIND_PRODUCT_INFO goes through /product.
     */
    public static final String DINGDAN_LIST=BASE_URL + "/phone/mall/orderList";
    public static final String DINGDAN_INFO=BASE_URL + "/phone/mall/info";


    public static final String GET_DEPARTMENT_LIST=BASE_URL + "/phone/report/findDepartmentTree";

    /**
     * The three report-data endpoints share /phone/user/data; the segment in BAOBIAO_ANSWERDATA
     * starts with a capital A as written.
     */
    public final static String BAOBIAO_USERDATA = BASE_URL+"/phone/user/data/userData";
    public final static String BAOBIAO_ANSWERDATA = BASE_URL+"/phone/user/data/AnswerData";
    public final static String BAOBIAO_USERRECORD = BASE_URL+"/phone/user/data/learningRecord";

    //用户查询 分享
    public final static String SHARE_INFO = BASE_URL+"/phone/share/share";
    /**
     * SHARE_ANSWER and SHARE_SIGN extend /phone/share like SHARE_INFO, whose last segment repeats
     * the word share.
     */
    public final static String SHARE_ANSWER = BASE_URL+"/phone/share/answer";
    public final static String SHARE_SIGN = BASE_URL+"/phone/share/sign";

}
