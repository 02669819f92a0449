/*
 * Bridges the game's Unity side and the USDK platform SDK in both directions. The public methods
 * log and then either forward to USDK with the stored activity or return cached values, and they
 * turn role and order JSON into SDK beans. SDK results come back through listeners registered by
 * initInter. Each of those listeners sends the Unity object IQIUSdkMono a method name such as
 * login_onSuccess, with a plain string or a JSON payload. Init results are held in initInfo under
 * lock until init() marks the Unity side as listening, because the SDK can finish initializing
 * before that happens.
 */
package com.lorvetia.libiqiusdkbridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltanex.framework.USDK;
import com.daltanex.framework.bean.OrderInfo;
import com.daltanex.framework.bean.RoleInfo;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.listener.IExitListener;
import com.daltanex.framework.listener.IExtraFuncListener;
import com.daltanex.framework.listener.IInitListener;
import com.daltanex.framework.listener.ILoginListener;
import com.daltanex.framework.listener.ILogoutListener;
import com.daltanex.framework.listener.IPayListener;
import com.daltanex.framework.listener.IProtocolListener;
import com.daltanex.framework.listener.ISwitchAccountListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IQIUSdkWrapUnity{
    /**
     * Receiving GameObject for every message sent by SendMessage.
     */
    private final static String unityNode = "IQIUSdkMono";
    /**
     * mActivity and activity hold the same activity from the constructor, and methods use either
     * one interchangeably.
     */
    public Activity mActivity;
    public Activity activity;
    protected UnityPlayer mUnityPlayer;
    /**
     * Stays false until init() runs; until then, init outcomes are stored in initInfo instead of
     * being sent.
     */
    protected boolean mOutIsSetListener = false;
    /**
     * Latest init outcome, or null until the SDK or initInter's catch block reports one; init()
     * replays it.
     */
    protected InitInfo initInfo;
    /**
     * uniqueId and oaid are filled asynchronously after init success; their getters return the
     * empty string until those callbacks arrive.
     */
    private String uniqueId = "";
    private String oaid = "";

    private final Gson gson;
    /**
     * Guards mOutIsSetListener and initInfo together, so an init result arriving while init() runs
     * is sent exactly once: either directly by the listener or by the replay.
     */
    private final Object lock;

    /**
     * Overwritten by each constructor call, so it refers to the most recently built wrapper.
     */
    public static IQIUSdkWrapUnity currentInstance;

    public IQIUSdkWrapUnity(Activity activity, UnityPlayer mUnityPlayer) {
        gson = new GsonBuilder().create();
        lock = new Object();
        this.activity = activity;
        this.mActivity = activity;
        this.mUnityPlayer = mUnityPlayer;
        currentInstance = this;
    }

    public void SendMessage(String methodName, String param) {
        UnitySendMessage(unityNode, methodName, param);
    }

    public void UnitySendMessage(String goName, String methodName, String param) {
        Log.d(goName, "call UnitySendMessage:" + methodName);
        UnityPlayer.UnitySendMessage(goName, methodName, param);
    }

    /**
     * SDK init starts only inside onAgree, once the user accepts the protocol. An exception thrown
     * while registering listeners is treated like an init failure: it is sent immediately if
     * init() has already run, otherwise stored for replay.
     */
    public void initInter() {
        Log.d(unityNode, "call initListener");
        try {
            USDK.getInstance().setProtocolListener(new IProtocolListener() {
                @Override
                public void onAgree() {
                    String flag = "first";
                    String isFirst = ArchiveUtil.getSettingNote(mActivity, "userinfo", "first");
                    //若之前没保存过，则保存标记
                    boolean isOldUser = flag.equals(isFirst);
                    Log.d(unityNode, "is first:" + isFirst + isOldUser);
                    if (!isOldUser) {
                        Map<String, String> info = new HashMap<>();
                        info.put("first", flag);
                        ArchiveUtil.saveSettingNote(mActivity, "userinfo", info);
                    }
                    Log.d(unityNode, "call init");
                    // Runs on every agreement, whether or not the marker was new; the outcome
                    // arrives through the listener installed by setInitListener.
                    USDK.getInstance().init(activity);
                }
            });
            setInitListener();
            setLoginListener();
            setSwitchAccountListener();
            setLogoutListener();
            setExitListener();
            setPayListener();
            setExtraFuncListener();
        } catch (Exception e) {
            synchronized (lock) {
                Log.d(unityNode, "init error = " + e.getMessage());
                if (mOutIsSetListener) {
                    SendMessage("init_onFailed", e.getMessage());
                } else {
                    initInfo = new InitInfo();
                    initInfo.success = false;
                    initInfo.msg = e.getMessage();
                }
            }
        }
    }

    public void setInitListener() {
        USDK.getInstance().setInitListener(new IInitListener() {
            // Requests the unique id and OAID, then records success; the two ids may still be
            // empty when init_onSuccess is sent if their callbacks come later.
            @Override
            public void onSuccess() {
                //填充uniqueId
                USDK.getInstance().getUniqueId(mActivity, resultUniqueId -> uniqueId = resultUniqueId);
                //填充oaid
                USDK.getInstance().getOAID(mActivity, resultOaid -> oaid = resultOaid);

                synchronized (lock) {
                    initInfo = new InitInfo();
                    initInfo.success = true;
                    if (mOutIsSetListener) {
                        SendMessage("init_onSuccess", "");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                synchronized (lock) {
                    initInfo = new InitInfo();
                    initInfo.success = false;
                    initInfo.msg = msg;
                    if (mOutIsSetListener) {
                        SendMessage("init_onFailed", msg);
                    }
                }
            }
        });
    }

    /**
     * Success sends the JSON from userInfoToJson, failure sends the raw message, and cancel sends
     * an empty string; the switch, logout and exit listeners follow the same three-way pattern
     * with their own prefixes.
     */
    public void setLoginListener() {
        USDK.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String json = userInfoToJson(userInfo);
                Log.d(unityNode, "call Login onSuccess");
                SendMessage("login_onSuccess", json);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("login_onFailed", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("login_onCancel", "");
            }
        });
    }

    public void setSwitchAccountListener() {
        USDK.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String json = userInfoToJson(userInfo);
                SendMessage("switch_onSuccess", json);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("switch_onFailed", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("switch_onCancel", "");
            }
        });
    }

    public void setLogoutListener() {
        USDK.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                SendMessage("logout_onSuccess", "");
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("logout_onFailed", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("logout_onCancel", "");
            }
        });
    }

    public void setPayListener() {
        //支付成功、支付失败、支付取消都以PayResultData的json回传
        USDK.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String cpOrderId, String cpExtras, String sdkOrderId) {
                PayResultData data = new PayResultData();
                data.cpOrderId = cpOrderId;
                data.cpExtras = cpExtras;
                data.sdkOrderId = sdkOrderId;
                String json = gson.toJson(data);
                SendMessage("pay_onSuccess", json);
            }

            @Override
            public void onFailed(String cpOrderId, String cpExtras, String msg) {
                PayResultData data = new PayResultData();
                data.cpOrderId = cpOrderId;
                data.cpExtras = cpExtras;
                data.msg = msg;
                String json = gson.toJson(data);
                SendMessage("pay_onFailed", json);
            }

            @Override
            public void onCancel(String cpOrderId, String cpExtras) {
                PayResultData data = new PayResultData();
                data.cpOrderId = cpOrderId;
                data.cpExtras = cpExtras;
                String json = gson.toJson(data);
                SendMessage("pay_onCancel", json);
            }
        });
    }

    public void setExitListener() {
        USDK.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                SendMessage("exit_onSuccess", "");
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("exit_onFailed", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("exit_onCancel", "");
            }
        });
    }

    public void setExtraFuncListener()
    {
        USDK.getInstance().setExtraFuncListener(new IExtraFuncListener() {
            @Override
            public void onSuccess(int type, String json) {
                ExtraFuncData data = new ExtraFuncData();
                data.type = type;
                data.json = json;
                SendMessage("extraFunc_onSuccess", gson.toJson(data));
            }

            @Override
            public void onFailed(int type, String msg) {
                ExtraFuncData data = new ExtraFuncData();
                data.type = type;
                data.msg = msg;
                SendMessage("extraFunc_onFailed", gson.toJson(data));

            }
        });
    }


    /**
     * Marks the Unity side as listening, then replays any stored init outcome; if none exists yet,
     * the init listener will send it later. Each further call replays the stored result again.
     */
    public void init() {
        Log.d(unityNode, "call init");
        synchronized (lock) {
            mOutIsSetListener = true;
            if (initInfo != null) {
                if (initInfo.success) {
                    SendMessage("init_onSuccess", "");
                } else {
                    SendMessage("init_onFailed", initInfo.msg);
                }
            }
        }
    }

    /**
     * Returns immediately; the login outcome reaches Unity only through the login listener's
     * messages.
     */
    public void login() {
        Log.d(unityNode, "call Login");
        USDK.getInstance().login(activity);
    }

    public void logout() {
        Log.d(unityNode, "call logout");
        USDK.getInstance().logout(activity);
    }

    public void exit() {
        Log.d(unityNode, "call exit");
        USDK.getInstance().exit(activity);
    }

    public void switchAccount() {
        Log.d(unityNode, "call switchAccount");
        USDK.getInstance().switchAccount(activity);
    }

    public boolean isSupportExitDialog() {
        Log.d(unityNode, "call isSupportExitDialog");
        return USDK.getInstance().isSupportExitDialog();
    }

    public boolean isSupportSwitchAccount() {
        Log.d(unityNode, "call isSupportSwitchAccount");
        return USDK.getInstance().isSupportSwitchAccount();
    }

    /**
     * Orders are parsed with Gson, roles with convertToRoleInfo, and the result arrives via the
     * pay listener. A null orderJson makes Gson return null, so the field reads below throw before
     * anything reaches USDK.
     */
    public void pay(String orderJson, String roleJson) {
        Log.d(unityNode, "call pay orderJson = " + orderJson + ", roleJson = " + roleJson);

        //orderJson解析为IQIUPaymentParameters
        IQIUPaymentParameters parameters = gson.fromJson(orderJson, IQIUPaymentParameters.class);

        //roleInfo需要手动转换
        RoleInfo roleInfo = convertToRoleInfo(roleJson);

        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setProductId(parameters.productId);
        orderInfo.setCpOrderId(parameters.cpOrderId);
        // Empty strings are treated like absent values, so OrderInfo is only given extras and a
        // notify URL that carry content.
        if (parameters.cpExtras != null && !parameters.cpExtras.isEmpty()) {
            orderInfo.setCpExtras(parameters.cpExtras);
        }
        if (parameters.notifyUrl != null && !parameters.notifyUrl.isEmpty()) {
            orderInfo.setNotifyUrl(parameters.notifyUrl);
        }
        USDK.getInstance().pay(mActivity, orderInfo, roleInfo);
    }

    /**
     * A null json becomes an empty object. Malformed JSON is caught here and only its stack trace
     * is printed, so neither USDK nor Unity hears about that call.
     */
    public void extraFunc(int type, String json) {
        try {
            Log.d(unityNode, "call extraFunc:" + type + "->" + json);
            String realJson = json;
            if (realJson == null) {
                realJson = "{}";
            }
            JSONObject jsonParam = new JSONObject(realJson);
            USDK.getInstance().extraFunc(mActivity, type, jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAgreeProtocol() {
        Log.d(unityNode, "call setAgreeProtocol:");
        USDK.getInstance().setGrantAgreements(mActivity);
    }


    /**
     * The role-report methods differ only in the RoleInfo event constant passed to reportRoleInfo;
     * each needs roleJson in the full form convertToRoleInfo expects.
     */
    public void enterGame(String roleJson) {
        Log.d(unityNode, "call enterGame msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.ENTER_GAME, roleInfo);
    }

    public void createNewRole(String roleJson) {
        Log.d(unityNode, "call createNewRole msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.CREATE_ROLE, roleInfo);
    }

    public void roleLevelUp(String roleJson) {
        Log.d(unityNode, "call roleLevelUp msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.LEVEL_UP, roleInfo);
    }

    public void roleSelectServer(String roleJson) {
        Log.d(unityNode, "call roleSelectServer msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.SELECT_SERVER, roleInfo);
    }

    public void roleExitGame(String roleJson) {
        Log.d(unityNode, "call roleExitGame msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.EXIT_GAME, roleInfo);
    }

    public void roleReport(String roleJson) {
        Log.d(unityNode, "call roleReport msg = " + roleJson);
        RoleInfo roleInfo = convertToRoleInfo(roleJson);
        USDK.getInstance().reportRoleInfo(mActivity, RoleInfo.OTHER, roleInfo);
    }

    public int getChannelId() {
        Log.d(unityNode, "call getChannelId");
        return USDK.getInstance().getChannelId();
    }

    public String getChannelName() {
        Log.d(unityNode, "call getChannelName");
        return USDK.getInstance().getChannelName();
    }

    public int getImgId() {
        Log.d(unityNode, "call getImgId");
        return USDK.getInstance().getImgId();
    }

    public String getCpsId() {
        Log.d(unityNode, "call getCpsId");
        return USDK.getInstance().getCpsId();
    }

    public String getChannelSDKVersion(){
        Log.d(unityNode, "call getChannelSDKVersion");
        return USDK.getInstance().getChannelSDKVersion();
    }

    public String getUSDKVersion(){
        Log.d(unityNode, "call getUSDKVersion");
        return USDK.getInstance().getUSDKVersion();
    }

    public String getCustomParams(String key){
        Log.d(unityNode, "call getCustomParams "+key);
        return USDK.getInstance().getCustomParams(key);
    }

    /**
     * Returns the value cached by the init success callback, or the empty string before it
     * arrives.
     */
    public String getUniqueId(){
        Log.d(unityNode, "call getUniqueId");
        return uniqueId;
    }

    public String getOAID(){
        Log.d(unityNode, "call getOAID");
        return oaid;
    }

    /**
     * All 17 keys must be present with non-null values, or the get or getAs call throws. Numeric
     * JSON values are accepted for string fields, so roleLevel 5 becomes "5". roleCreateTime and
     * timestamp go through getAsLong, so a value like "1700" parses to 1700 while a non-numeric
     * string throws.
     */
    public RoleInfo convertToRoleInfo(String roleJson){
        JsonElement jsonRoleInfo = gson.fromJson(roleJson, JsonElement.class);
        JsonObject jsonObj = jsonRoleInfo.getAsJsonObject();
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(jsonObj.get("roleId").getAsString());
        roleInfo.setRoleName(jsonObj.get("roleName").getAsString());
        roleInfo.setServerId(jsonObj.get("serverId").getAsString());
        roleInfo.setServerName(jsonObj.get("serverName").getAsString());
        roleInfo.setRoleLevel(jsonObj.get("roleLevel").getAsString());
        roleInfo.setVipLevel(jsonObj.get("vipLevel").getAsString());
        roleInfo.setRolePower(jsonObj.get("rolePower").getAsString());
        roleInfo.setRoleBalance(jsonObj.get("roleBalance").getAsString());
        roleInfo.setRoleCreateTime(jsonObj.get("roleCreateTime").getAsLong());
        roleInfo.setTimestamp(jsonObj.get("timestamp").getAsLong());
        roleInfo.setPartyName(jsonObj.get("partyName").getAsString());
        roleInfo.setPartyId(jsonObj.get("partyId").getAsString());
        roleInfo.setRoleGender(jsonObj.get("roleGender").getAsString());
        roleInfo.setPartyRoleName(jsonObj.get("partyRoleName").getAsString());
        roleInfo.setProfessionId(jsonObj.get("professionId").getAsString());
        roleInfo.setProfessionName(jsonObj.get("professionName").getAsString());
        roleInfo.setFriendList(jsonObj.get("friendList").getAsString());
        return roleInfo;
    }

    /**
     * Snapshot of one init outcome; msg is set only for failures.
     */
    private static class InitInfo {
        public boolean success;
        public String msg;
    }

    /**
     * Builds the login and switch-account payload from five UserInfo getters under fixed keys.
     */
    private String userInfoToJson(UserInfo userInfo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelUid", userInfo.getChannelUid());
        jsonObject.addProperty("channelId", userInfo.getChannelId());
        jsonObject.addProperty("token", userInfo.getToken());
        jsonObject.addProperty("username", userInfo.getUsername());
        jsonObject.addProperty("firstLogin", userInfo.getFirstLogin());
        return jsonObject.toString();
    }
}
