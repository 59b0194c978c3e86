package ananas.sf4lib.core;

/**
 * Shared key and value strings of the JRP protocol; server and client must use the same spellings.
 */
public interface JRP {

	interface Result
	{
		// 请求后完成状态(上面的2种错误)
		// 正常完成									( method field 为 success )
		// 完成但出现应用层面错误(如 xxx-error)		( method field 为 error )
		// 系统错误 (如 exception)					( method field 为 exception )
		// 需要更多参数操作						 	( method field 为 need )

		String success_ = "success";
		String need_ = "need";
		String error_ = "error";
		String exception_ = "exception";

		// 服务器响应结果集
		String request_ = "request";

		// 令牌部分

		// 令牌需要进行设置
		String set_token_ = "set_token";

		// 令牌已过期( 与 set_token 相同的处理)
		String set_token_exp_ = "set_token_expire";
	}

	// 修改类型(修改与需求为此处的2种类型)
	interface Error
	{
		// 需要对项目进行操作的请求
		String need_to_do = "need_do";

		// 需要给出令牌
		String need_token = "need_token";

		// 用户名和令牌的用户名不符合
		String account_not_match = "account_not_match";

		// 账户不存在
		String account_not_found = "account_not_found";

		// 在登录阶段，如果用户之前帐号已经设置过密码,那么就不能再次注册
	}

	/**
	 * Request parameter names; the operation travels as "do" and the object identifier as "id".
	 */
	interface Param
	{
		// 操作对象
		String class_ = "class";

		// 操作
		String method_ = "do";

		// 对象标识
		// 在对单个对象调用具体方法的时,this 需存在
		String this_ = "id";

		// 令牌
		String token_ = "token";
	}
}
