package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractDao4HOString<T> implements StoreDAO ,Dao4HOString<T>{

	private final Dao4HOString<T> _del;
	
	public AbstractDao4HOString(Dao4HOString<T> delegate) {
		_del=delegate;
	}
	
	@Override
	public Class<?> getModelClass() {
		return this._del.modelClass();
	}

	@Override
	public Class<?> getConnectionClass() {
		return HOStoreConnection.class;
	}

	@Override
	public String getStoreName() {
		return this._del.modelClass().getSimpleName();
	}

	@Override
	public Object get(StoreConnection conn, Class<?> aModelClass, Object id) {
		ObjectBank bank=__get_bank(conn);
		HashID hid=HashID.Factory.create(id.toString());
		ZippedObject zo=bank.getObject(hid);
		if(zo.exists()){
			try {
				HOString hostr=AbstractHOString.newInstance(zo);
				String str=hostr.getStringValue();
				JSONObject mutable=hostr.getMutableJSON();
				T obj=(T)aModelClass.newInstance();
				this._del.setModel(obj, hid, str, mutable);
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	

	@Override
	public Object insert(StoreConnection conn, Object object) {
		ObjectBank bank=__get_bank(conn);
		String type=getStoreName();
		try {
			T obj=(T)object;
			String static_=this._del.getStatic(obj);
			byte[] ba=Util.stringToByteArray(static_);
			InputStream in=new ByteArrayInputStream(ba);
			ZippedObject zo=bank.addObject(type, ba.length, in);
			in.close();
			HashID id=zo.id();
			return get(conn,obj.getClass(),id);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	@Override
	public void update(StoreConnection conn, Object object) {
		ObjectBank bank=__get_bank(conn);
		T obj=(T)object;
		HashID id=this._del.getId(obj);
		ZippedObject zo=bank.getObject(id);
		if(zo.exists()){
			try {
				HOString hostr=AbstractHOString.newInstance(zo);
				JSONObject json=this._del.getMutable(obj);
				hostr.updateMutable(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ObjectBank __get_bank(StoreConnection conn) {
		HOStoreConnection con2=(HOStoreConnection)conn;
		String type=this.getStoreName();
		ObjectBank bank=con2.getBank(type);
		return bank;
	}

	@Override
	public void delete(StoreConnection conn, Object obj) {
		ObjectBank bank=__get_bank(conn);
		HashID id=this._del.getId((T)obj);
		ZippedObject zo=bank.getObject(id);
		if(zo.exists()){
			zo.getPath().delete();
		}
	}

	@Override
	public Class<T> modelClass() {
		return this._del.modelClass();
	}

	@Override
	public HashID getId(T obj) {
		return this._del.getId(obj);
	}

	@Override
	public String getStatic(T obj) {
		return this._del.getStatic(obj);
	}

	@Override
	public JSONObject getMutable(T obj) {
		return this._del.getMutable(obj);
	}

	@Override
	public void setModel(T obj, HashID id, String static_, JSONObject mutable) {
		this._del.setModel(obj, id, static_, mutable);
	}

	@Override
	public void setModel(T obj, HashID id) {
		this._del.setModel(obj, id);
	}

	@Override
	public Object getId(StoreConnection conn, Object obj) {
		return this._del.getId((T)obj);
	}

}
