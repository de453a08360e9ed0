/*
 * Turns error codes into localized strings from the app's string resources. String codes from HTTP
 * responses are matched one by one to messages, and unknown codes come back unchanged. Integer
 * codes from devices use two separate tables, and both fall back to one shared default message.
 * Firmware upgrade failures get a generic failure text, plus a reason when a code from -1 to -5 or
 * 1 to 5 can be read from the input. The only shared state is the NETWORK_ERROR constant, plus the
 * application context that getHttpErrorMessage and getDeviceError read through
 * MyApplication.getAppContext(). The other methods use the Context or Resources that the caller
 * passes in.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.res.Resources;

import com.hikvision.automobile.MyApplication;
import com.hikvision.dashcam.foreignlite.R;

/**
 * A static helper with no instance state. Every method works only from its arguments and the
 * string resources, so it can be called from anywhere once the application context can be read.
 */
public class ErrorMessages {
    // 网络异常
    public static final String NETWORK_ERROR = "network.error";

    /**
     * http接口服务错误信息
     */
    public static String getHttpErrorMessage(String errorType) {
        // The result starts as the raw code, so any code without a case comes back unchanged:
        // "foo.bar" returns "foo.bar". Callers cannot tell a missing mapping from a translated
        // message, because both are just strings.
        String errorMessage = errorType;
        // The context is fetched before the switch but used only inside matched cases. An unknown
        // code never touches it, while a matched code throws NullPointerException on getString if
        // getAppContext() returned null.
        Context context = MyApplication.getAppContext();
        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "System.Error" falls to default and is returned as is. A null errorType throws
        // NullPointerException here, before any case is tried.
        switch (errorType) {
            // 网络异常
            case NETWORK_ERROR:
                // Each case replaces the raw code with the text of one resource, in the locale of
                // the context that getAppContext() supplies.
                errorMessage = context.getString(R.string.http_error_network_error);
                // Each break ends its case. Without one, control would fall into the next case and
                // overwrite the message with that case's text.
                break;
            // 系统错误
            case "system.error":
                // Codes match only as whole strings. The dotted prefixes such as "system." and
                // "system.login." group codes for readers but play no part in matching.
                errorMessage = context.getString(R.string.http_error_system_error);
                break;
            // 会话标识错误
            case "system.sessionIdError":
                errorMessage = context.getString(R.string.http_error_system_session_id_error);
                break;
            // 起示索引错误
            case "system.lastIdError":
                errorMessage = context.getString(R.string.http_error_system_last_id_error);
                break;
            // 起示索引不能为空
            case "system.page.lastIdIsNull":
                errorMessage = context.getString(R.string.http_error_system_page_last_id_is_null);
                break;
            // 页大小不能为空
            case "system.page.pageSizeIsNull":
                errorMessage = context.getString(R.string.http_error_system_page_page_size_is_null);
                break;
            // 页大小格式错误
            case "system.page.pageSizeError":
                errorMessage = context.getString(R.string.http_error_system_page_page_size_error);
                break;
            // 快速登录凭证不能为空
            case "system.login.autoLoginTokenIsBlank":
                errorMessage = context.getString(R.string.http_error_system_login_auto_login_token_is_blank);
                break;
            // 快速登录凭证错误
            case "system.login.autoLoginTokenIsError":
                errorMessage = context.getString(R.string.http_error_system_login_auto_login_token_is_error);
                break;
            // 快速登录凭证已过期
            case "system.login.autoLoginTokenIsTimeout":
                errorMessage = context.getString(R.string.http_error_system_login_auto_login_token_is_error);
                break;
            // 运营商代码不能为空
            case "system.login.lopsCodeIsNull":
                errorMessage = context.getString(R.string.http_error_system_login_lops_code_is_null);
                break;
            // 运营商代码错误
            case "system.login.lopsCodeError":
                errorMessage = context.getString(R.string.http_error_system_login_lops_code_error);
                break;
            // 密码不能为空
            case "system.login.passwordIsBlank":
                errorMessage = context.getString(R.string.http_error_system_login_password_is_blank);
                break;
            // 密码过弱
            case "system.login.passwordIsNotStrength":
                errorMessage = context.getString(R.string.http_error_system_login_password_is_not_strength);
                break;
            // 客户端推送标识长度错误
            case "system.login.notifyClientIdLengthError":
                errorMessage = context.getString(R.string.http_error_system_login_notify_client_id_length_error);
                break;
            // 客户端唯一标识长度错误
            case "system.login.clientDeviceIdLengthError":
                errorMessage = context.getString(R.string.http_error_system_login_client_device_id_length_error);
                break;
            // 服务器IP不能为空
            case "system.login.appServerIpIsBlank":
                errorMessage = context.getString(R.string.http_error_system_login_app_server_ip_is_blank);
                break;
            // 服务器IP格式错误
            case "system.login.appServerIpFormatError":
                errorMessage = context.getString(R.string.http_error_system_login_app_server_ip_format_error);
                break;
            // 客户端IP格式错误
            case "system.login.clientIpFormatError":
                errorMessage = context.getString(R.string.http_error_system_login_client_ip_format_error);
                break;
            // 客户端类型不能为空
            case "system.login.clientTypeIsNull":
                errorMessage = context.getString(R.string.http_error_system_login_client_type_is_null);
                break;
            // 客户端类型不存在
            case "system.login.clientTypeNotExist":
                errorMessage = context.getString(R.string.http_error_system_login_client_type_not_exist);
                break;
            // 验证码类型不能为空
            case "system.user.veryCodeTypeIsNull":
                errorMessage = context.getString(R.string.http_error_system_user_very_code_type_is_null);
                break;
            // 验证码类型不合法
            case "system.user.veryCodeTypeError":
                errorMessage = context.getString(R.string.http_error_system_user_very_code_type_error);
                break;
            // 发送到CMS服务器失败
            case "system.sendToCmsFailed":
                errorMessage = context.getString(R.string.http_error_system_send_to_cms_failed);
                break;
            // 发送短信次数超限
            case "system.sms.sendSmsTimesOver":
                errorMessage = context.getString(R.string.http_error_system_sms_send_sms_times_over);
                break;
            // 发送短信间隔过短
            case "system.sms.sendSmsTimeNotReached":
                errorMessage = context.getString(R.string.http_error_system_sms_send_sms_time_not_reached);
                break;
            // 同服务器推送信息发送出错
            case "system.sms.sendServerFail":
                errorMessage = context.getString(R.string.http_error_system_sms_send_server_fail);
                break;
            // 客户端推送信息发送出错
            case "system.sms.sendClientFail":
                errorMessage = context.getString(R.string.http_error_system_sms_send_client_fail);
                break;
            // 短信发送失败
            case "system.sms.sendMessageFail":
                errorMessage = context.getString(R.string.http_error_system_sms_send_message_fail);
                break;
            // 不支持短信
            case "sms.notSupport":
                errorMessage = context.getString(R.string.http_error_sms_not_support);
                break;
            // 系统验证码 - 手机号码不能为空
            case "system.phoneNo.isBlank":
                errorMessage = context.getString(R.string.http_error_system_phone_no_is_blank);
                break;
            // 系统验证码 - 手机号码格式错误
            case "system.phoneNo.formatError":
                errorMessage = context.getString(R.string.http_error_system_phone_no_format_error);
                break;
            // 系统验证码 - 手机号码过长
            case "system.phoneNo.tooLong":
                errorMessage = context.getString(R.string.http_error_system_phone_no_too_long);
                break;


            //----------------相册相关接口错误类型----------------
            // 文件夹名称长度错误
            case "file.nameLengthError":
                // The album codes start with "file.". The later "media.fileNameIsBlank" case
                // reuses this case's resource, so editing http_error_file_name_is_blank changes
                // both messages.
                errorMessage = context.getString(R.string.http_error_file_name_length_error);
                break;
            // 文件夹名称不能为空
            case "file.nameIsBlank":
                errorMessage = context.getString(R.string.http_error_file_name_is_blank);
                break;
            // 文件夹原名称长度错误
            case "file.originalNameLengthError":
                errorMessage = context.getString(R.string.http_error_file_original_name_length_error);
                break;
            // 文件夹原名称不能为空
            case "file.originalNameIsBlank":
                errorMessage = context.getString(R.string.http_error_file_original_name_is_blank);
                break;
            // 图片、视频原URL长度错误
            case "file.sourceUrlLengthError":
                errorMessage = context.getString(R.string.http_error_file_source_url_length_error);
                break;
            // 图片、视频原URL不能为空
            case "file.sourceUrlIsNull":
                errorMessage = context.getString(R.string.http_error_file_source_url_is_null);
                break;
            // 缩略图名称长度错误
            case "file.thmNameLengthError":
                errorMessage = context.getString(R.string.http_error_file_thm_name_length_error);
                break;
            // 图片、视频大小不能为null
            case "file.sizeIsNull":
                errorMessage = context.getString(R.string.http_error_file_size_is_null);
                break;

            //----------------图片分析接口错误类型----------------
            // 分析图片URL不能为空
            case "analysis.pictureUrlIsBlank":
                errorMessage = context.getString(R.string.http_error_analysis_picture_url_is_blank);
                break;
            // 分析图片出错
            case "analysis.pictureAnalyseFail":
                errorMessage = context.getString(R.string.http_error_analysis_picture_analyse_fail);
                break;


            //----------------摄像头接口错误类型----------------
            // 设备编号不能为空
            case "device.deviceCodeIsBlank":
                errorMessage = context.getString(R.string.http_error_device_device_code_is_blank);
                break;
            // 设备编号不存在
            case "device.deviceCodeNotExist":
                errorMessage = context.getString(R.string.http_error_device_device_code_not_exist);
                break;
            // 设备编号长度错误
            case "device.deviceCodeLengthError":
                errorMessage = context.getString(R.string.http_error_device_device_code_length_error);
                break;

            // 设备不存在
            case "device.notExist":
                errorMessage = context.getString(R.string.http_error_device_no_exist);
                break;
            // A separate code from "device.notExist" with its own resource. The two can carry
            // different texts even though both report a missing device.
            case "device.not.exist.yinshi":
                errorMessage = context.getString(R.string.http_error_device_not_exist_yinshi);
                break;
            // 设备不在线
            case "device.notOnline":
                errorMessage = context.getString(R.string.http_error_device_not_online);
                break;
            // 抓拍失败
            case "capture.failed":
                errorMessage = context.getString(R.string.http_error_capture_failed);
                break;
            // 汇报频率不能为空
            case "capture.frequencyNotNull":
                errorMessage = context.getString(R.string.http_error_capture_frequency_not_null);
                break;
            // 无sd卡
            case "capture.sdCardNotExists":
                errorMessage = context.getString(R.string.http_error_capture_sd_card_not_exists);
                break;
            // 抓拍间隔过短
            case "capture.toFrequency":
                errorMessage = context.getString(R.string.http_error_capture_too_frequency);
                break;
            // 此设备已绑定
            case "device.alreadyBind":
                errorMessage = context.getString(R.string.http_error_device_already_bind);
                break;
            // 此设备已绑定其它账户
            case "device.alreadyBindByOther":
                errorMessage = context.getString(R.string.http_error_device_already_bind_by_other);
                break;
            // 绑定失败
            case "device.bindError":
                errorMessage = context.getString(R.string.http_error_device_bind_error);
                break;
            // 设备类型不能为空
            case "firmware.deviceTypeIsBlank":
                errorMessage = context.getString(R.string.http_error_firmware_device_type_is_blank);
                break;
            // 设备型号不能为空
            case "firmware.deviceModelIsBlank":
                errorMessage = context.getString(R.string.http_error_firmware_device_model_is_blank);
                break;
            // 当前版本不能为空
            case "firmware.versionIsBlank":
                errorMessage = context.getString(R.string.http_error_firmware_version_is_blank);
                break;
            // 没有最新固件
            case "firmware.noNewFirmware":
                errorMessage = context.getString(R.string.http_error_firmware_no_new_firmware);
                break;
            // 固件类型错误
            case "firmware.deviceTypeError":
                errorMessage = context.getString(R.string.http_error_firmware_device_type_error);
                break;
            // 固件型号错误
            case "firmware.deviceModelError":
                errorMessage = context.getString(R.string.http_error_firmware_device_model_error);
                break;
            // 版本号格式错误
            case "firmware.versionFormatError":
                errorMessage = context.getString(R.string.http_error_firmware_version_format_error);
                break;
            // 设备语言错误
            case "firmware.languageError":
                errorMessage = context.getString(R.string.http_error_firmware_language_error);
                break;
            // 绑定失败
            case "bind.failure":
                errorMessage = context.getString(R.string.http_error_bind_failure);
                break;
            // 不存在固件
            case "firmware.notExist":
                errorMessage = context.getString(R.string.http_error_firmware_not_exist);
                break;
            // 设备已激活
            case "device.activated":
                errorMessage = context.getString(R.string.http_error_device_activated);
                break;
            // 获取flow接口调用失败
            case "device.queryFlowFailed":
            // The two cases stack with no statement between them, so "device.queryFlowFailed"
            // falls through to the same assignment as "device.queryFlowError". Both yield one
            // message.
            case "device.queryFlowError":
                errorMessage = context.getString(R.string.http_error_device_query_flow_failed);
                break;
            // 查询sim卡状态失败
            case "device.querySimStatusFailed":
            // The same stacking as above: both SIM status code spellings share the
            // http_error_device_query_sim_status_failed resource.
            case "device.querySimStatusError":
                errorMessage = context.getString(R.string.http_error_device_query_sim_status_failed);
                break;
            // 查询sim卡订单失败
            case "device.querySimOrderFailed":
            // Both SIM order code spellings fall through to one resource. Adding a statement
            // between the two labels would split them.
            case "device.querySimOrderError":
                errorMessage = context.getString(R.string.http_error_device_query_sim_order_failed);
                break;
            // 参数不能为空
            case "device.paramIsBlank":
                errorMessage = context.getString(R.string.http_error_device_param_is_blank);
                break;
            // ssid长度错误
            case "device.ssidLengthError":
                errorMessage = context.getString(R.string.http_error_device_device_ssid_length_error);
                break;
            // 获取通道参数失败
            case "device.getChannelParams.failed":
                errorMessage = context.getString(R.string.http_error_device_get_channel_params_failed);
                break;
            // 查询设备能力失败
            case "device.queryCapabilitiesFailed":
                errorMessage = context.getString(R.string.http_error_device_query_capabilities_failed);
                break;
            // 无法获取设备最近回传时间
            case "device.getDeviceTransmitTimeout":
                // This resource is named device_transmit_timeout, without the http_error_ prefix
                // the other cases use, so search for that name when editing the text.
                errorMessage = context.getString(R.string.device_transmit_timeout);
                break;

            // 打开预览失败
            case "preview.failed":
                errorMessage = context.getString(R.string.http_error_preview_failed);
                break;
            // 码流类型不能为null
            case "preview.streamTypeNotNull":
                errorMessage = context.getString(R.string.http_error_preview_stream_type_not_null);
                break;
            // 通道号不能为null
            case "preview.channelNoNotNull":
                errorMessage = context.getString(R.string.http_error_preview_channel_no_not_null);
                break;
            // 关闭预览失败
            case "close.preview.failed":
                errorMessage = context.getString(R.string.http_error_close_preview_failed);
                break;
            // 未打开预览
            case "capture.videoClose":
                errorMessage = context.getString(R.string.http_error_capture_video_close);
                break;

            //----------------易视讯接口错误类型----------------
            // 获取accessToken调用失败
            case "device.getAccessTokenFailed":
                errorMessage = context.getString(R.string.http_error_device_get_access_token_failed);
                break;
            // 易视讯设备离线
            case "device.offline.yinshi":
                errorMessage = context.getString(R.string.http_error_device_offline_yinshi);
                break;
            // 添加易视讯设备失败
            case "device.add.failed.yinshi":
                errorMessage = context.getString(R.string.http_error_device_add_failed_yinshi);
                break;
            // 获取token调用失败
            case "device.getTokenFailed":
                errorMessage = context.getString(R.string.http_error_device_get_token_failed);
                break;
            // 获取回放录像日期失败
            case "device.getVideoDate.failed":
                errorMessage = context.getString(R.string.http_error_device_get_video_date_failed);
                break;
            // 上传相册失败
            case "devicealbum.upload.fail":
                errorMessage = context.getString(R.string.http_error_device_album_upload_fail);
                break;


            //----------------CMS接口错误类型----------------
            // 验证码已超过有效时间
            case "cms.user.veryCodeIsTimeout":
                errorMessage = context.getString(R.string.http_error_cms_user_very_code_is_timeout);
                break;
            // 验证码错误
            case "cms.user.veryCodeIsError":
                errorMessage = context.getString(R.string.http_error_cms_user_very_code_is_error);
                break;
            // 验证码为空
            case "cms.user.veryCodeIsBlank":
                errorMessage = context.getString(R.string.http_error_cms_user_very_code_is_blank);
                break;
            // 用户未登录
            case "cms.user.userNotLogin":
                // The same literal is tested by isUserNotLogin at the end of this class. If the
                // server code changes, both places must change together, or the message and the
                // login check will disagree.
                errorMessage = context.getString(R.string.http_error_cms_user_user_not_login);
                break;


            //----------------FM接口错误类型----------------
            // 邀请码已超过有效时间
            case "fm.home.inviteCode.timeout":
                errorMessage = context.getString(R.string.http_error_home_invite_code_timeout);
                break;
            // 不是成员
            case "fm.home.noShare":
                errorMessage = context.getString(R.string.http_error_home_no_share);
                break;
            // 没有共享位置
            case "fm.home.noSharePosition":
                errorMessage = context.getString(R.string.http_error_home_no_share_position);
                break;
            // 没有共享视频
            case "fm.home.noShareVideo":
                errorMessage = context.getString(R.string.http_error_home_no_share_video);
                break;
            // 超过最大成员数
            case "fm.home.maximumPersonnel.error":
                errorMessage = context.getString(R.string.http_error_home_maximum_person);
                break;
            // 家不存在
            case "fm.home.homeDoesNotExist":
                errorMessage = context.getString(R.string.http_error_home_does_not_exist);
                break;


            //----------------用户信息接口错误类型----------------
            // 手机号未注册
            case "userInfo.phoneNoNotRegister":
                errorMessage = context.getString(R.string.http_error_user_info_phone_no_not_register);
                break;
            // 手机号已注册
            case "userInfo.phoneNoIsRegistered":
                errorMessage = context.getString(R.string.http_error_user_info_phone_no_is_registered);
                break;
            // 密码错误
            case "userInfo.passwordIsError":
                errorMessage = context.getString(R.string.http_error_user_info_password_is_error);
                break;
            // 用户名或密码错误
            case "userInfo.userNameOrPasswordIsError":
                errorMessage = context.getString(R.string.http_error_user_info_user_name_or_password_is_error);
                break;
            // 应用签名错误
            case "userInfo.appSignError":
                errorMessage = context.getString(R.string.http_error_user_info_app_sign_error);
                break;
            // 用户被锁定
            case "userInfo.userIslocked":
                errorMessage = context.getString(R.string.http_error_user_info_user_is_locked);
                break;
            // 用户今日已被锁定
            case "userInfo.userIslockedToday":
                errorMessage = context.getString(R.string.http_error_user_info_user_is_locked_today);
                break;
            // 在其他设备上登录
            case "userInfo.loginOtherDevice":
                // The resource name has a capital "I" in "user_Info". Resource identifiers are
                // case-sensitive, so renaming the string needs this exact spelling updated.
                errorMessage = context.getString(R.string.http_error_user_Info_login_other_device);
                break;
            // 用户已冻结
            case "userInfo.userIsFreezed":
                errorMessage = context.getString(R.string.http_error_user_info_user_is_freezed);
                break;
            // 用户不存在
            case "userInfo.userNotExist":
                errorMessage = context.getString(R.string.http_error_user_info_user_not_exist);
                break;
            // 用户未被锁定
            case "userInfo.userIsNotlocked":
                errorMessage = context.getString(R.string.http_error_user_info_user_is_not_locked);
                break;
            // 用户姓名长度错误
            case "userInfo.nameLengthError":
                errorMessage = context.getString(R.string.http_error_user_info_name_length_error);
                break;
            // 用户姓名携带有特殊字符
            case "userInfo.nameSpecialChar":
                errorMessage = context.getString(R.string.http_error_user_info_name_special_char);
                break;
            // 性别错误
            case "userInfo.sexError":
                errorMessage = context.getString(R.string.http_error_user_info_sex_error);
                break;
            // 昵称长度错误
            case "userInfo.nicknameLengthError":
                errorMessage = context.getString(R.string.http_error_user_info_nickname_length_error);
                break;
            // 用户未绑定车辆
            case "userInfo.carNotBind":
                errorMessage = context.getString(R.string.http_error_user_info_car_not_bind);
                break;
            // 车辆未绑定设备
            case "carInfo.deviceNotBind":
                errorMessage = context.getString(R.string.http_error_car_info_device_not_bind);
                break;
            // 车辆绑定失败
            case "userInfo.carBindError":
                errorMessage = context.getString(R.string.http_error_user_info_car_bind_error);
                break;
            // 身份证格式错误
            case "userInfo.idNumFormat":
                errorMessage = context.getString(R.string.http_error_user_info_id_num_format);
                break;
            // 头像URL长度错误
            case "userInfo.headImageUrlLengthError":
                errorMessage = context.getString(R.string.http_error_user_info_head_image_url_length_error);
                break;
            // 用户昵称重复
            case "userInfo.nicknameExist":
                errorMessage = context.getString(R.string.http_error_user_info_nickname_exist);
                break;
            // 用户昵称不能为空
            case "userInfo.nicknameIsBlank":
                errorMessage = context.getString(R.string.http_error_user_info_nickname_is_blank);
                break;
            // 用户昵称携带有特殊字符
            case "userInfo.nicknameSpecialChar":
                errorMessage = context.getString(R.string.http_error_user_info_nickname_special_char);
                break;
            // 车辆编号不存在
            case "carInfo.carIdIsNull":
                errorMessage = context.getString(R.string.http_error_car_info_car_id_is_null);
                break;


            //----------------第三方接口错误类型----------------
            // 第三方登录令牌错误
            case "thirdParty.authorization.failure":
                errorMessage = context.getString(R.string.http_error_thirdParty_authorization_failure);
                break;


            //----------------微信接口错误类型----------------
            // 获取微信令牌失败
            case "get.wechat.authorization.failure":
                errorMessage = context.getString(R.string.http_error_get_wechat_authorization_failure);
                break;
            // 获取微信用户OpenId失败
            case "get.wechat.openid":
                errorMessage = context.getString(R.string.http_error_get_wechat_openid);
                break;
            // 用户未关注微信公众号
            case "wechat.account.not.concern":
                errorMessage = context.getString(R.string.http_error_wechat_unbind);
                break;
            // 用户已经绑定其他微信号
            case "wechat.repeat.bind":
                errorMessage = context.getString(R.string.http_error_wechat_repeat_bind);
                break;
            // 用户未绑定微信公众号
            case "wechat.unbind":
                errorMessage = context.getString(R.string.http_error_wechat_unbind);
                break;
            // 用户被绑定为微信用户
            case "account.bind.wechatUser":
                errorMessage = context.getString(R.string.http_error_account_bind_wechatUser);
                break;

            //----------------苹果帐号接口错误类型----------------
            // 获取苹果帐号令牌失败
            case "get.apple.authorization.failure":
                errorMessage = context.getString(R.string.http_error_get_apple_authorization_failure);
                break;
            // 未绑定苹果帐号
            case "account.unbind":
                errorMessage = context.getString(R.string.http_error_account_unbind);
                break;
            // 该手机号已经绑定了苹果登录
            case "ios.repeat.bind":
                errorMessage = context.getString(R.string.http_error_ios_repeat_bind);
                break;
            // 用户被绑定为苹果用户
            case "account.bind.iosUser":
                errorMessage = context.getString(R.string.http_error_account_bind_iosUser);
                break;

            //----------------CMS接口错误类型----------------
            // 对讲*包
            // 获取对讲记录失败
            case "intercom.getRecordsFailed":
                errorMessage = context.getString(R.string.http_error_intercom_get_records_failed);
                break;


            //----------------CMS接口错误类型----------------
            // 回放*包
            // 获取点播流地址失败
            case "playback.getPlayUrlFailed":
                errorMessage = context.getString(R.string.http_error_playback_get_play_url_failed);
                break;
            // 获取下载地址失败
            case "playback.getDownloadUrlFailed":
                errorMessage = context.getString(R.string.http_error_playback_get_download_url_failed);
                break;
            // 获取回放记录失败
            case "playback.getRecordsFailed":
                errorMessage = context.getString(R.string.http_error_playback_get_records_failed);
                break;

            // 参数错误
            case "device.paramError":
                errorMessage = context.getString(R.string.http_error_device_param_error);
                break;
            // 设备操作失败
            case "device.deviceControlFail":
                errorMessage = context.getString(R.string.http_error_device_device_control_fail);
                break;
            // 设备正在被其它账户操作
            case "device.deviceIsOccupied":
                errorMessage = context.getString(R.string.http_error_device_device_is_occupied);
                break;
            // 设备验证码错误
            case "device.verificationCodeError":
                errorMessage = context.getString(R.string.http_error_device_verification_code_error);
                break;
            // 设备Sim卡号不能为空
            case "device.simCardNumIsBlank":
                errorMessage = context.getString(R.string.http_error_device_sim_card_num_is_blank);
                break;
            // 设备验证码不能为空
            case "device.verificationCodeIsBlank":
                errorMessage = context.getString(R.string.http_error_device_verification_code_is_blank);
                break;
            // 没有经纬度信息
            case "device.noGps":
                errorMessage = context.getString(R.string.http_error_device_no_gps);
                break;
            // gps没有信号
            case "device.gpsNoSignal":
                errorMessage = context.getString(R.string.http_error_device_gps_no_signal);
                break;
            // 获取设备信号失败
            case "device.getDeviceSignalFail":
                errorMessage = context.getString(R.string.http_error_device_get_device_signal_fail);
                break;
            // gps没有打开
            case "device.gpsClose":
                errorMessage = context.getString(R.string.http_error_device_gps_close);
                break;
            // 获取设备gps失败
            case "device.getGpsFail":
                errorMessage = context.getString(R.string.http_error_device_get_gps_fail);
                break;
            // 设备名称长度错误
            case "device.deviceNameLengthError":
                errorMessage = context.getString(R.string.http_error_device_device_name_length_error);
                break;


            //----------------通用处理类错误----------------
            // 文件类型不能为空
            case "media.fileTypeIsNull":
                errorMessage = context.getString(R.string.http_error_media_file_type_is_null);
                break;
            // 起始时间不能为空
            case "media.startTimeIsBlank":
                errorMessage = context.getString(R.string.http_error_media_start_time_is_blank);
                break;
            // 结束时间不能为空
            case "media.endTimeIsBlank":
                errorMessage = context.getString(R.string.http_error_media_end_time_is_blank);
                break;
            // 日期信息不能为空
            case "media.dateIsBlank":
                errorMessage = context.getString(R.string.http_error_media_date_is_blank);
                break;
            // 文件名称不能为空
            case "media.fileNameIsBlank":
                // This shares the resource used by "file.nameIsBlank", so the two codes show
                // identical text.
                errorMessage = context.getString(R.string.http_error_file_name_is_blank);
                break;
            // 消息不能为空
            case "message.messageTypeIsNull":
                errorMessage = context.getString(R.string.http_error_messge_message_type_is_null);
                break;
            // 消息类型不正确
            case "message.messageTypeError":
                errorMessage = context.getString(R.string.http_error_messge_message_type_error);
                break;

            // An unmatched code leaves errorMessage as the raw input from the first line, with no
            // resource lookup.
            default:
                break;
        }
        // Returns either a localized message or the unchanged code. For non-null input it is never
        // null, because getString does not return null.
        return errorMessage;
    }

    /**
     * 设备端返回错误信息
     */
    public static String getDeviceError(int errorType) {
        // It is declared without a value. The compiler accepts the return only because every case,
        // including default, assigns it.
        String errorMessage;
        // Unlike getHttpErrorMessage, every path here, default included, calls getString, so a
        // null application context throws for any errorType.
        Context context = MyApplication.getAppContext();
        // The codes handled are 0 to 22, 27, 30, 101 to 112, 120, 201, 301 to 313, 316, -1 and
        // -101. Any other int, such as 23 or 314, takes the default branch.
        switch (errorType) {
            case 0:
                // Code 0 also maps to a message, so callers get text for success as well and must
                // check the code itself when they need to tell success apart.
                errorMessage = context.getString(R.string.device_success_0);
                break;
            case 1:
                errorMessage = context.getString(R.string.device_error_1);
                break;
            case 2:
                errorMessage = context.getString(R.string.device_error_2);
                break;
            case 3:
                errorMessage = context.getString(R.string.device_error_3);
                break;
            case 4:
                errorMessage = context.getString(R.string.device_error_4);
                break;
            case 5:
                errorMessage = context.getString(R.string.device_error_5);
                break;
            case 6:
                errorMessage = context.getString(R.string.device_error_6);
                break;
            case 7:
                errorMessage = context.getString(R.string.device_error_7);
                break;
            case 8:
                errorMessage = context.getString(R.string.device_error_8);
                break;
            case 9:
                errorMessage = context.getString(R.string.device_error_9);
                break;
            case 10:
                errorMessage = context.getString(R.string.device_error_10);
                break;
            case 11:
                errorMessage = context.getString(R.string.device_error_11);
                break;
            case 12:
                errorMessage = context.getString(R.string.device_error_12);
                break;
            case 13:
                errorMessage = context.getString(R.string.device_error_13);
                break;
            case 14:
                errorMessage = context.getString(R.string.device_error_14);
                break;
            case 15:
                errorMessage = context.getString(R.string.device_error_15);
                break;
            case 16:
                errorMessage = context.getString(R.string.device_error_16);
                break;
            case 17:
                errorMessage = context.getString(R.string.device_error_17);
                break;
            case 18:
                errorMessage = context.getString(R.string.device_error_18);
                break;
            case 19:
                errorMessage = context.getString(R.string.device_error_19);
                break;
            case 20:
                errorMessage = context.getString(R.string.device_error_20);
                break;
            case 21:
                errorMessage = context.getString(R.string.device_error_21);
                break;
            case 22:
                errorMessage = context.getString(R.string.device_error_22);
                break;
            case 27:
                errorMessage = context.getString(R.string.device_error_27);
                break;
            case 30:
                errorMessage = context.getString(R.string.device_error_30);
                break;
            case 101:
                errorMessage = context.getString(R.string.device_error_101);
                break;
            case 102:
                errorMessage = context.getString(R.string.device_error_102);
                break;
            case 103:
                errorMessage = context.getString(R.string.device_error_103);
                break;
            case 104:
                errorMessage = context.getString(R.string.device_error_104);
                break;
            case 105:
                errorMessage = context.getString(R.string.device_error_105);
                break;
            case 106:
                errorMessage = context.getString(R.string.device_error_106);
                break;
            case 107:
                errorMessage = context.getString(R.string.device_error_107);
                break;
            case 108:
                errorMessage = context.getString(R.string.device_error_108);
                break;
            case 109:
                errorMessage = context.getString(R.string.device_error_109);
                break;
            case 110:
                errorMessage = context.getString(R.string.device_error_110);
                break;
            case 111:
                errorMessage = context.getString(R.string.device_error_111);
                break;
            case 112:
                errorMessage = context.getString(R.string.device_error_112);
                break;
            // 120 and 201 stand alone. Neighbours such as 113, 119, 121 and 202 have no case and
            // return the default text.
            case 120:
                errorMessage = context.getString(R.string.device_error_120);
                break;
            case 201:
                errorMessage = context.getString(R.string.device_error_201);
                break;
            case 301:
                errorMessage = context.getString(R.string.device_error_301);
                break;
            case 302:
                errorMessage = context.getString(R.string.device_error_302);
                break;
            case 303:
                errorMessage = context.getString(R.string.device_error_303);
                break;
            case 304:
                errorMessage = context.getString(R.string.device_error_304);
                break;
            case 305:
                errorMessage = context.getString(R.string.device_error_305);
                break;
            case 306:
                errorMessage = context.getString(R.string.device_error_306);
                break;
            case 307:
                errorMessage = context.getString(R.string.device_error_307);
                break;
            case 308:
                errorMessage = context.getString(R.string.device_error_308);
                break;
            case 309:
                errorMessage = context.getString(R.string.device_error_309);
                break;
            case 310:
                errorMessage = context.getString(R.string.device_error_310);
                break;
            case 311:
                errorMessage = context.getString(R.string.device_error_311);
                break;
            case 312:
                errorMessage = context.getString(R.string.device_error_312);
                break;
            case 313:
                errorMessage = context.getString(R.string.device_error_313);
                break;
            // 314 and 315 are skipped, so they fall to default like any unlisted value.
            case 316:
                errorMessage = context.getString(R.string.device_error_316);
                break;
            case -1:
                // Only -1 and -101 among the negative values have cases here, and they use the
                // device_warning_ resources. -2, for example, reaches default.
                errorMessage = context.getString(R.string.device_warning_1);
                break;
            case -101:
                errorMessage = context.getString(R.string.device_warning_101);
                break;
            default:
                // The fallback is device_error_old_1, the same resource getOldDeviceError returns
                // for -1 and for its own unknown codes, so both tables give matching text for
                // unmapped values.
                errorMessage = context.getString(R.string.device_error_old_1);
                break;
        }

        // The result is always the text of a string resource, never the numeric code, so callers
        // who need the number must keep it themselves.
        return errorMessage;
    }

    /**
     * 老设备端错误码
     */
    public static String getOldDeviceError(int errorType, Context context) {
        // Takes the Context from the caller instead of reading MyApplication, so the caller
        // controls which context, and so which locale, the strings come from. A null context
        // throws on the first getString.
        String errorMessage;
        // The resource suffixes count up in order and do not equal the codes: -3 maps to
        // device_error_old_2, -13 to device_error_old_8 and -56 to device_error_old_30. Change a
        // mapping by its case label, not by the resource number.
        switch (errorType) {
            case 0:
                // 0 is the only non-negative value with its own case here. Every positive value
                // goes to default.
                errorMessage = context.getString(R.string.device_error_old_0);
                break;
            case -1:
                // This explicit -1 case returns the same resource as default, so removing it would
                // not change the output for -1.
                errorMessage = context.getString(R.string.device_error_old_1);
                break;
            case -3:
                errorMessage = context.getString(R.string.device_error_old_2);
                break;
            case -4:
                errorMessage = context.getString(R.string.device_error_old_3);
                break;
            case -5:
                errorMessage = context.getString(R.string.device_error_old_4);
                break;
            case -7:
                errorMessage = context.getString(R.string.device_error_old_5);
                break;
            case -8:
                errorMessage = context.getString(R.string.device_error_old_6);
                break;
            case -9:
                errorMessage = context.getString(R.string.device_error_old_7);
                break;
            // The labels jump from -9 to -13. -10, -11 and -12, like -2 and -6, have no case and
            // get the default message.
            case -13:
                errorMessage = context.getString(R.string.device_error_old_8);
                break;
            case -14:
                errorMessage = context.getString(R.string.device_error_old_9);
                break;
            case -15:
                errorMessage = context.getString(R.string.device_error_old_10);
                break;
            case -16:
                errorMessage = context.getString(R.string.device_error_old_11);
                break;
            case -17:
                errorMessage = context.getString(R.string.device_error_old_12);
                break;
            case -18:
                errorMessage = context.getString(R.string.device_error_old_13);
                break;
            case -19:
                errorMessage = context.getString(R.string.device_error_old_14);
                break;
            case -20:
                errorMessage = context.getString(R.string.device_error_old_15);
                break;
            case -21:
                errorMessage = context.getString(R.string.device_error_old_16);
                break;
            case -22:
                errorMessage = context.getString(R.string.device_error_old_17);
                break;
            case -23:
                errorMessage = context.getString(R.string.device_error_old_18);
                break;
            case -24:
                errorMessage = context.getString(R.string.device_error_old_19);
                break;
            case -25:
                errorMessage = context.getString(R.string.device_error_old_20);
                break;
            case -26:
                errorMessage = context.getString(R.string.device_error_old_21);
                break;
            case -28:
                errorMessage = context.getString(R.string.device_error_old_22);
                break;
            case -29:
                errorMessage = context.getString(R.string.device_error_old_23);
                break;
            case -30:
                errorMessage = context.getString(R.string.device_error_old_24);
                break;
            case -31:
                errorMessage = context.getString(R.string.device_error_old_25);
                break;
            case -32:
                errorMessage = context.getString(R.string.device_error_old_26);
                break;
            // -40 to -42 follow -32 directly. -33 to -39 are not listed and fall to default.
            case -40:
                errorMessage = context.getString(R.string.device_error_old_27);
                break;
            case -41:
                errorMessage = context.getString(R.string.device_error_old_28);
                break;
            case -42:
                errorMessage = context.getString(R.string.device_error_old_29);
                break;
            // -56 is the last code. Values between -43 and -55, and anything below -56, return the
            // default text.
            case -56:
                errorMessage = context.getString(R.string.device_error_old_30);
                break;
            default:
                // The fallback uses device_error_old_1, the resource also used for -1 above and by
                // getDeviceError's default.
                errorMessage = context.getString(R.string.device_error_old_1);
                break;
        }
        // Returns a resource string for every input, so the result is non-null whenever the
        // context is valid.
        return errorMessage;
    }

    /**
     * Reads an integer placed between the first "(" and the first ")" of the text, then appends
     * the matching reason to a generic upgrade-failure message. For example, "fail(-3)" gives code
     * -3 and appends the language error text.
     */
    public static String getUpgradeFailureFromText(Resources resources, String value) {
        // The generic failure text is the base of every result. A known code appends its reason
        // directly, with no separator added by this code.
        String upgradeFailure = resources.getString(R.string.toast_failure_upgrade_fail);
        // 0 is the fallback code and matches no case below, so any parse failure leaves just the
        // generic text.
        int code = 0;
        try {
            // indexOf returns -1 when "(" is missing, so start becomes 0 and the substring would
            // begin at the start of the text.
            int start = value.indexOf("(") + 1;
            // If ")" is missing, end is -1 and substring throws StringIndexOutOfBoundsException.
            // The same happens when ")" comes before "(", since start is then greater than end.
            int end = value.indexOf(")");
            // Reassigning the parameter changes only the local copy. The caller's string is
            // untouched.
            value = value.substring(start, end);
            // parseInt accepts an optional sign, so "(-5)" gives -5, while "( -5)" with a space or
            // "(abc)" throws NumberFormatException.
            code = Integer.parseInt(value);
        } catch (Exception e){
            // Every exception, including NullPointerException for a null value, is caught and only
            // printed. The method then goes on with code 0 instead of failing.
            e.printStackTrace();
        }
        // Only the negative codes -1 to -5 add a reason here. A positive 3 read from the text
        // matches nothing and gives only the generic failure text.
        switch (code) {
            case -1:
                // 系统崩溃
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_system_err);
                break;
            case -2:
                // 数据错误
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_data_err);
                break;
            case -3:
                // 语言错误
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_language_err);
                break;
            case -4:
                // 类型不对
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_type_err);
                break;
            case -5:
                // OEM码不对
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_oem_code_err);
                break;
            // Unknown codes, and the 0 left by a failed parse, add nothing, so the result is the
            // generic failure text alone.
            default:
                break;
        }
        // The result is always non-null and always begins with the generic failure text.
        return upgradeFailure;
    }

    /**
     * The same reasons as getUpgradeFailureFromText, but the whole value must be the number, and
     * positive codes 1 to 5 select them. For example "4" appends the type error, while "-4" gets
     * only the generic text.
     */
    public static String getUpgradeFailureFromCode(Resources resources, String value) {
        String upgradeFailure = resources.getString(R.string.toast_failure_upgrade_fail);
        int code = 0;
        try {
            // The whole string must parse: "4" gives 4 and "+4" also gives 4, but " 4" or "4)"
            // throws and leaves code at 0.
            code = Integer.parseInt(value);
        }catch (Exception e){
            // A null value makes parseInt throw NumberFormatException, which is caught here like
            // other parse failures, so the method returns the generic failure text.
            e.printStackTrace();
        }
        // The cases mirror the text variant with the sign flipped: 1 here picks the same system
        // error reason as -1 there.
        switch (code) {
            case 1:
                // 系统崩溃
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_system_err);
                break;
            case 2:
                // 数据错误
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_data_err);
                break;
            case 3:
                // 语言错误
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_language_err);
                break;
            case 4:
                // 类型不对
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_type_err);
                break;
            case 5:
                // OEM码不对
                upgradeFailure += resources.getString(R.string.toast_failure_upgrade_oem_code_err);
                break;
            default:
                break;
        }
        // Returns the generic failure text, with one reason appended when the code is 1 to 5.
        return upgradeFailure;
    }

    /**
     * Tells whether a server code is the not-logged-in code, so callers can react to it apart from
     * showing its message.
     */
    public static boolean isUserNotLogin(String value) {
        // Calling equalsIgnoreCase on the literal means a null value returns false instead of
        // throwing. The test ignores case, unlike the case-sensitive switch in
        // getHttpErrorMessage: "CMS.USER.USERNOTLOGIN" passes here but would come back
        // untranslated there.
        return "cms.user.userNotLogin".equalsIgnoreCase(value);
    }

}
