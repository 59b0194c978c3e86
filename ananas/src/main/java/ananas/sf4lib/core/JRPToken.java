/*
 * Protocol constants for token requests; only a placeholder do-value is defined.
 */
package ananas.sf4lib.core;

public interface JRPToken
{
	interface ParamKey
	{

	}

	interface ResultKey
	{

	}

	interface Error
	{

	}

	interface NeedValue
	{

	}

	interface Do
	{
		// 无操作
		// 最小要求
		String xxx = "xxx";

		// TODO
		// 删除令牌
	}
}
