/*
 * Stored credential record for one mechanism and user id, holding a password hash and the bound
 * account id. Access hashes passwords with SHA-1 before storing or comparing them, so only the
 * hash is written to password_sha1.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.hashobject.Util;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Auth {
	public HashID id;
    public String mechanism;		// 机制
    public String user_id; 			// 用户名
    public String password_sha1; 	// 密码
    public HashID account_id; 		// 绑定的帐户

    public JSONObject ext;
    public final Access access = new Access();
    
    public class Access
    {
    	public void setPassword(String psw)
    	{
    		psw = Helper.sha1String(psw);
    		password_sha1 = psw;
    	}

		public boolean isPasswordMatch(String psw)
		{
			psw = Helper.sha1String(psw);
			// Compares hash strings; when no password has been set, password_sha1 is null and this
			// returns false.
			return psw.equals(password_sha1);
		}
    	
    	public void bindAccount(Account account)
    	{
    		if(account == null)
    		{
    			return;
    		}
    		account_id = account.id;
    	}
    }

	static class Helper
	{
		public static String sha1String(String src)
		{
			byte[] ba = Util.stringToByteArray(src);
			try
			{
				// Every Java platform must provide SHA-1, so the catch branch does not run in
				// practice.
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				ba = md.digest(ba);
			}
			catch(NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			HashID hid = HashID.Factory.create(ba);
			return hid.toString();
		}
	}
}
