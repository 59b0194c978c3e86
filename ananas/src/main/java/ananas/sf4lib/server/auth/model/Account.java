/*
 * Stored account record that links sets of auth ids and token ids. The Access helper adds an id to
 * either set, ignores null arguments and creates the set on first use, so a fresh Account can
 * start with null sets.
 */
package ananas.sf4lib.server.auth.model;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Account {
	public HashID id;

	public long create_time;
	public String creator_hash;

	public Set<HashID> authSet;
	public Set<HashID> tokenSet;

	// TODO 这个extends不好用, 每个数据对象都应该单独放置它的 extends 数据
	public JSONObject ext;

    public final Access access = new Access();
    
    public class Access
    {
    	public void putToken(Token token)
    	{
			if(token == null)
			{
				return;
			}
			Set<HashID> set = tokenSet;
			if(set == null)
			{
				set = new HashSet<>();
				tokenSet = set;
			}
			set.add(token.id);
    	}

		public void putAuth(Auth auth)
		{
			if(auth == null)
			{
				return;
			}
			Set<HashID> set = authSet;
			if(set == null)
			{
				set = new HashSet<>();
				authSet = set;
			}
			set.add(auth.id);
		}
    }
}
