package ananas.sf4lib.core;

/**
 * Shared key names and values for the auth protocol. Controllers that implement this interface use
 * ParamKey, Do and the rest unqualified.
 */
public interface JRPAuth
{
	interface ParamKey
	{
		// 方式
		String mechanism = "mechanism";

		// 响应
		String response = "response";

		// 辅助 key 字段
		String auth = "auth";
		String step = "step";
	}

	interface ResultKey
	{
		// 方式
		String mechanism = "mechanism";

		// 提供的方式(列表)
		String mechanisms = "mechanisms";

		// 挑战
		String challenge = "challenge";

		// 结果
		String result = "result";

		// 步骤
		String step = "step";

		// 下一步
		String next_step = "next_step";
	}

	/**
	 * Login reports auth_not_found both for an unknown user and for a wrong password, so the reply
	 * does not show which check failed.
	 */
	interface Error
	{
		// 授权已存在
		String auth_exists = "auth_exists";

		// 授权不存在
		// 用户名和密码不匹配
		String auth_not_found = "auth_not_found";
	}

	interface NeedValue
	{
		// 方式
		String mechanism = "mechanism";

		// 需要挑战的响应
		// 挑战
		String response_challenge = "response_challenge";

		// 需要成功完成服务
		String success = "success";

	}

	interface Do
	{
		// 注册
		// required: mecha, auth
		String register = "register";

		// 登录
		// required: mecha, auth
		String login = "login";

		// 登出
		String logout = "logout";

		// TODO
		// 修改密码
		// required: 1.token auth 2.account
		// 如果不提供账户,则认为是同一个服务的修改密码

		// TODO
		// 重置密码
		// required: 1.token auth 2.account 3.需要绑定可邮件系统

		// TODO
		// 激活用户
		// 用户长时间不登录则循环操作 : inactive > warn > delete
		// required: 1.token auth
	}
}
