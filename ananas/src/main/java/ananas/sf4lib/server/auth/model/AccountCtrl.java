/*
 * Controller for the Account class that handles only the getInfo method. getInfo resolves an
 * account id from the request or from the caller's token, loads that account, and writes its id
 * and a private-info flag into the result.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.store.StoreTransaction;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

public class AccountCtrl implements JRPController {
	@Override
	public void response(RequestContext context) {
		String todo = context.getRequestMethod();
		if (todo == null) {
			context.setError(JRP.Error.need_to_do);
		}
		else if (todo.equals("getInfo")) {
			DoGetInfo.doGetInfo(context);
		}
		else {
			context.setError("unsupported method : " + todo);
		}
	}

	static class DoGetInfo
	{
		interface Key {
			String account = "account";
			String includePrivateInfo = "private_info";
		}

		private static void doGetInfo(RequestContext context) {
			StoreTransaction tran = context.openStoreTransaction();
			Token token = context.getToken();

			// The id parameter is optional; when it is absent this yields null rather than an
			// error.
			HashID account_id_req = getHashID(context, JRP.Param.this_);
			HashID account_id_tok = getAccountId(token);

			HashID account_id = null;
			boolean includePrivate = false;

			// Without an id, the token's own account is used and counts as private. With an id,
			// the info is private only when it equals the token's account; for example, id A with
			// a token bound to B gives false.
			if (account_id_req == null) {
				if (account_id_tok == null) {
					context.getRequestThis();
					return;
				}
				else {
					account_id = account_id_tok;
					includePrivate = true;
				}
			}
			else {
				account_id = account_id_req;
				includePrivate = account_id_req.equals(account_id_tok);
			}

			// Looked up in the transaction opened above; a missing account ends with
			// account_not_found.
			Account account = tran.get(Account.class, account_id);
			if (account == null) {
				context.setError(JRP.Error.account_not_found);
				return;
			}

			JSONObject res = context.getResultJSON();
			res.put(Key.account, account_id.toString());
			res.put(Key.includePrivateInfo, includePrivate);

		}

		private static HashID getAccountId(Token token)
		{
			if(token == null)
			{
				return null;
			}
			return token.bind_account_id;
		}

		private static HashID getHashID(RequestContext context, String key)
		{
			String val = context.getParameter(key, null);
			if(val == null)
			{
				return null;
			}
			return HashID.Factory.create(val);
		}

	}
}
