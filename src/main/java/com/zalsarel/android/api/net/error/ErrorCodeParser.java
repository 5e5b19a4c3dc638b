/*
 * Translates a numeric application error code into the id of a localized string resource, and
 * returns 0 when the code has no entry. NetErrorParser parses the code from an HTTP 400 response
 * body and passes it here. It then hands the returned id to TextUtil.trans, which gives null for
 * 0. A null message makes parseMessageWithVolleyError fall back to its generic text. No state is
 * kept, so calls can come in any order and from any thread.
 */
package com.zalsarel.android.api.net.error;

import com.zalsarel.android.api.R;

public class ErrorCodeParser {
	public static int getI18NMessageResourceWithErrorCode(int errorCode) {
		// 0 means "no mapping", because TextUtil.trans only looks up ids greater than zero. Any
		// code missing from the switch below therefore turns into a null message for the caller.
		int messageRes = 0;
		switch (errorCode) {
		case 1001:
			messageRes = R.string.error_client_authenticate_error;
			break;
		case 1002:
			messageRes = R.string.net_error_authenticate_user_error;
			break;
		case 1003:
			messageRes = R.string.net_error_refresh_token_error;
			break;
		case 1004:
			messageRes = R.string.invalid_user_registration_input;
			break;
		// 1005 falls through to 1006, so both codes show the same unauthorized message that an
		// HTTP 401 produces in NetErrorParser.
		case 1005:
		case 1006:
			messageRes = R.string.unauthorized_error;
			break;
		case 1101:
			messageRes = R.string.net_error_user_not_exist;
			break;
		// 1107 and 1102 share one message. The order of the case labels does not matter, since
		// each label just jumps to the shared assignment.
		case 1107:
		case 1102:
			messageRes = R.string.net_error_user_alread_exist;
			break;
		case 1103:
			messageRes = R.string.net_error_user_profile_not_exist;
			break;
		case 1104:
			messageRes = R.string.net_error_user_profile_update_error;
			break;
		case 1105:
			messageRes = R.string.user_email_activated;
			break;
		case 1106:
			messageRes = R.string.user_email_not_activated;
			break;
		case 1201:
			messageRes = R.string.net_error_varification_code_error;
			break;
		case 1202:
			messageRes = R.string.net_error_invalid_mobile_number;
			break;
		case 1203:
			messageRes = R.string.net_error_invalid_varification;
			break;
		case 1204:
			messageRes = R.string.verification_time_out;
			break;
		case 1205:
			messageRes = R.string.verification_out_max_times;
			break;
		case 1206:
			messageRes = R.string.verification_limit_times;
			break;
		case 1301:
			messageRes = R.string.net_error_retrieve_info_error;
			break;
		case 1302:
			messageRes = R.string.net_error_content_share_error;
			break;
		case 1401:
			messageRes = R.string.net_error_invalid_goal_data_point;
			break;
		case 1402:
			messageRes = R.string.net_error_create_fetal_fail;
			break;
		case 1508:
			messageRes = R.string.net_error_bind_qq_exist;
			break;
		case 1999:
			messageRes = R.string.invalid_3rdparty_account_type;
			break;
		case 2001:
			messageRes = R.string.net_error_data_point_insert_error;
			break;
		case 2002:
			messageRes = R.string.no_valid_data_point_to_insert;
			break;
		case 2003:
			messageRes = R.string.data_not_exist;
			break;
		case 2101:
			messageRes = R.string.net_error_estimate_body_fat_error;
			break;
		case 2102:
			messageRes = R.string.net_error_estimate_fetal_weigt_error;
			break;
		case 2103:
			messageRes = R.string.net_error_health_status_error;
			break;
		case 2104:
			messageRes = R.string.net_error_weight_change_error;
			break;
		case 2202:
			messageRes = R.string.invalid_antenatal_check_data;
			break;
		case 3001:
			messageRes = R.string.net_error_device_not_exist;
			break;
		case 3002:
			messageRes = R.string.net_error_invalid_device_id;
			break;
		case 3003:
			messageRes = R.string.net_error_invalid_mac_address;
			break;
		case 3004:
			messageRes = R.string.net_error_invalid_configuration_error;
			break;
		// 3005 falls through to 3006, so both give the same message.
		case 3005:
		case 3006:
			messageRes = R.string.product_not_exist;
			break;
		case 3101:
			messageRes = R.string.net_error_device_have_not_binded;
			break;
		case 3102:
			messageRes = R.string.net_error_device_already_binded;
			break;
		case 3201:
			messageRes = R.string.net_error_message_not_exist;
			break;
		case 3301:
			messageRes = R.string.invalid_ip;
			break;
		case 3302:
			messageRes = R.string.city_not_exist;
			break;
		case 4001:
			messageRes = R.string.net_error_invalid_parameter_error;
			break;
		case 4002:
			messageRes = R.string.net_error_parameter_validation_error;
			break;
		case 4003:
			messageRes = R.string.net_error_invalid_device_token;
			break;
		case 5001:
			messageRes = R.string.net_error_db_insert_error;
			break;
		case 5002:
			messageRes = R.string.net_error_db_retrieve_error;
			break;
		case 5003:
			messageRes = R.string.net_error_db_save_error;
			break;
		case 5004:
			messageRes = R.string.net_error_db_delete_error;
			break;
		case 5005:
			messageRes = R.string.net_error_record_not_exist;
			break;
		// Unlisted codes, including negative ones and 0, leave messageRes at 0. For example, a
		// code of 9999 returns 0, and TextUtil.trans(0) then gives null.
		default:
			break;
		}

		// Each case breaks after one assignment, so exactly one resource id, or 0, comes back per
		// code.
		return messageRes;
	}
}
