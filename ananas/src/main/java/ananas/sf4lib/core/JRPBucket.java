/*
 * Protocol constants for bucket requests: the new method and the request and response field names
 * it uses.
 */
package ananas.sf4lib.core;

public interface JRPBucket
{
	interface New
	{
		// req
		String req_name = "name";

		/**
		 * Uses exactly the same string as res_description.
		 */
		String req_description = "descripion";

		// res
		String res_id = "id";

		String res_name = "name";

		String res_description = "descripion";

		String res_owner = "owner";
	}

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
		// 创建
		String new_ = "new";
	}
}
