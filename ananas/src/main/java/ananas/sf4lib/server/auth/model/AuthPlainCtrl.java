/*
 * Handles the PLAIN mechanism for register, login and logout. Register and login decode the auth
 * parameter as Base64 properties text, pass a new Auth for that mechanism and user to tran.insert,
 * and work on the password hash of the object it returns. Login then links the Auth, the caller's
 * token and an Account, creating the account when neither has one, and commits; logout clears the
 * token's bindings. Each error reported through setError returns before commit.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.core.JRPAuth;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.store.StoreTransaction;
import ananas.sf4lib.server.store.hashobject.Util;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

// class:'Auth',mechanism:'PLAIN',do:'xxx',token:'xxx'

/*
 * 此类主要处理 Plain 方式的授权（注册、登录、登出）
 *
 * auth 参数为 Base64 编码的 properties 文本, 含 username 和 password
 */
public class AuthPlainCtrl implements  JRPController, JRPAuth {

	static class Helper
	{
		/**
		 * Turns a missing username or password into a RuntimeException that names the key.
		 */
		public static String getPropertyNoNull(Properties prop, String key)
		{
			String val = prop.getProperty(key);
			if(val == null)
			{
				throw new RuntimeException("need auth param: " + key);
			}
			return val;
		}


		/**
		 * Used for an account's creator_hash: the SHA-256 of the input string, returned as the
		 * string form of a HashID. SHA-256 is required on every Java platform, so the catch does
		 * not fire in practice.
		 */
		public static String toHashString(String s)
		{
			String alg = "SHA-256";
			byte[] ba = Util.stringToByteArray(s);
			try
			{
				MessageDigest md = MessageDigest.getInstance(alg);
				ba = md.digest(ba);
			}
			catch(NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			HashID id = HashID.Factory.create(ba);

			return id.toString();
		}

	}

	interface AuthParam
	{
		String username = "username";
		String password = "password";
		String old_password = "old_password";
		String new_password = "new_password";
	}

	static class ExtContext
	{
		public String mechanism;
		public Token token;
	}

	@Override
	public void response(RequestContext context)
	{
		ExtContext ec = new ExtContext();

		String token_id = context.getRequestToken();
		ec.mechanism = context.getParameter(ParamKey.mechanism);
		ec.token = context.openStoreTransaction().get(Token.class, token_id);

		// A method other than login, logout or register leaves the result untouched.
		String method = context.getRequestMethod();
		if(Do.login.equals(method))
		{
			doLogin(context, ec);
		}
		else if(Do.logout.equals(method))
		{
			doLogout(context, ec);
		}
		else if(Do.register.equals(method))
		{
			doRegister(context, ec);
		}
	}
	
	private void doRegister(RequestContext context, ExtContext ec)
	{
		String auth_param = context.getParameter(ParamKey.auth);
		// For example, the Base64 of the two-line text username=u1 and password=p1 yields those
		// two properties. A read failure is only printed, and the missing keys then fail in
		// getPropertyNoNull.
		byte[] ba = Base64.decodeFast(auth_param);
		InputStream in = new ByteArrayInputStream(ba);
		Properties prop = new Properties();
		try
		{
			prop.load(in);
			in.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		String user = Helper.getPropertyNoNull(prop, AuthParam.username);
		String pass = Helper.getPropertyNoNull(prop, AuthParam.password);
		
		Auth auth = new Auth();
		auth.mechanism = ec.mechanism;
		auth.user_id = user;
		
		StoreTransaction tran = context.getStoreTransaction();
		auth = (Auth) tran.insert(auth);
		
		// A password already present on the object returned by insert means this user registered
		// before, so the call ends with auth_exists and nothing is committed.
		if(auth.password_sha1 != null)
		{
			// 之前已经存在,不可重设密码
			context.setError(Error.auth_exists);
			return;
		}
		
		auth.access.setPassword(pass);
		tran.update(auth);
		tran.commit();
	}

	private void doLogin(RequestContext context, ExtContext ec) {
		String auth_param = context.getParameter(ParamKey.auth);
		byte[] ba = Base64.decodeFast(auth_param);
		InputStream in = new ByteArrayInputStream(ba);
		Properties prop = new Properties();
		try
		{
			prop.load(in);
			in.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		String user = Helper.getPropertyNoNull(prop, AuthParam.username);
		String pass = Helper.getPropertyNoNull(prop, AuthParam.password);
		
		Auth auth = new Auth();
		auth.mechanism = ec.mechanism;
		auth.user_id = user;

		StoreTransaction tran = context.getStoreTransaction();
		auth = (Auth) tran.insert(auth);
		
		// No stored password means the user never registered; this case reports the same error as
		// a wrong password.
		if(auth.password_sha1 == null)
		{
			// 密码不存在？
			context.setError(Error.auth_not_found);
			return;
		}
		if(auth.access.isPasswordMatch(pass) == false)
		{
			context.setError(Error.auth_not_found);

			try
			{
				// The mismatch reply is delayed by 500 ms; an interrupt is printed and the method
				// still returns.
				Thread.sleep(500);
			} catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			return;
		}
		
		Token token = ec.token;
		if(token == null)
		{
			context.setError(JRP.Error.need_token);
			return;
		}
		// 如果认证 account 为空则填上
		// 如果令牌 account 为空则填上
		// 如果都不为空则检查是否为同一账户

		Account account_a = tran.get(Account.class, auth.account_id);
		Account account_t = tran.get(Account.class, token.bind_account_id);
		// There are four cases. If neither is bound, a new account is created; if only one is
		// bound, its account is copied to the other; if both are bound, they must match or the
		// call ends with account_not_match.
		if(account_a == null)
		{
			if(account_t == null)
			{
				// 都没有,新建一个账户
				Account account = createNewAccount(tran, token, auth);
				account_a = account;
				account_t = account;
			} else
			{
				// token 已经有 account,认证未绑定
				auth.account_id = token.bind_account_id;
				account_a = account_t;
			}
		}
		else
		{
			if(account_t == null)
			{
				// auth 绑定了,token 还尚未绑定到 account
				token.bind_account_id = auth.account_id;
				account_t = account_a;
			}
			else
			{
				// auth 和 token 都已绑定账户
				// check login is matched
				String s1 = auth.account_id.toString();
				String s2 = token.bind_account_id.toString();
				if(s1.equals(s2) == false)
				{
					// 允许重定向，但必须确立已有账户一定是相同的。
					context.setError(JRP.Error.account_not_match);
					return;
				}
			}
		}
		// In every branch that reaches here, account_a and account_t have the same id, so the
		// links below and both account updates concern one account.
		token.access.putAuth(auth);
		token.access.bindAccount(account_t);
		account_t.access.putToken(token);
		account_t.access.putAuth(auth);
		auth.access.bindAccount(account_t);
		System.out.println("login(successed) to account: " + account_t.id);
		tran.update(token);// 令牌更新
		tran.update(auth);
		tran.update(account_a);
		tran.update(account_t);
		tran.commit();
	}

	private Account createNewAccount(StoreTransaction tran, Token token, Auth auth)
	{
		Account account = new Account();
		account.create_time = System.currentTimeMillis();
		account.creator_hash = null;
		// Concatenates the string forms of the token id and the auth id before hashing; for
		// example, ids T and A hash the text TA.
		StringBuilder sb = new StringBuilder();
		sb.append(token.id);
		sb.append(auth.id);
		String s = Helper.toHashString(sb.toString());
		account.creator_hash = s;

		account.access.putAuth(auth);
		account.access.putToken(token);
		account = (Account) tran.insert(account);
		return account;
	}

	// 登出: 令牌不再绑定登录时的账户和认证
	private void doLogout(RequestContext context, ExtContext ec)
	{
		Token token = ec.token;
		if(token == null)
		{
			context.setError(JRP.Error.need_token);
			return;
		}
		// Only the token is changed; the account's tokenSet and the auth's account_id keep their
		// links.
		token.bind_account_id = null;
		token.bind_auth_ids = null;
		StoreTransaction tran = context.getStoreTransaction();
		tran.update(token);
		tran.commit();
	}

}
