/*
 * Adapts a typed Dao4HOJson delegate to the StoreDAO contract over hash-object banks. An
 * HOStoreConnection supplies the bank, named after the model's simple class name. A model is split
 * into a static JSON part, stored as the object's content under a bank-assigned HashID, and a
 * mutable JSON part, written separately through HOJson.updateMutable. Reads rebuild a fresh model
 * instance from both parts through the delegate, and the typed Dao4HOJson methods forward to it
 * unchanged.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractDao4HOJson<T> implements StoreDAO, Dao4HOJson<T> {

	public AbstractDao4HOJson(Dao4HOJson<T> delegate) {
		_tar = delegate;
	}

	@Override
	public Class<?> getModelClass() {
		return _tar.modelClass();
	}

	@Override
	public Class<?> getConnectionClass() {
		return HOStoreConnection.class;
	}

	@Override
	public String getStoreName() {
		return _tar.modelClass().getSimpleName();
	}

	@Override
	public Object get(StoreConnection conn, Class<?> aModelClass, Object id0) {
		// A null id returns null before any bank lookup; otherwise the id's toString text is
		// parsed into a HashID.
		if (id0 == null) {
			return null;
		}
		ObjectBank bank = __get_bank(conn);
		HashID id = HashID.Factory.create(id0.toString());
		ZippedObject zo = bank.getObject(id);
		// A missing object gives null. Any failure while rebuilding the model also gives null and
		// is only printed.
		if (zo.exists()) {
			try {
				HOJson hojs = AbstractHOJson.create(zo);
				JSONObject static_ = hojs.getStaticJSONObject();
				JSONObject mutable = hojs.getMutableJSON();
				// The instance comes from the class passed in, not the delegate's modelClass, and
				// it needs an accessible no-argument constructor.
				T obj = (T) aModelClass.newInstance();
				_tar.setModel(obj, id, static_, mutable);
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	private ObjectBank __get_bank(StoreConnection conn) {
		// A connection that is not an HOStoreConnection fails this cast with ClassCastException.
		// Models with the same simple class name in different packages ask for the same bank name.
		HOStoreConnection con2 = (HOStoreConnection) conn;
		String type = this.getStoreName();
		return con2.getBank(type);
	}

	/**
	 * Writes only the static JSON, stores the id the bank assigns back into the model and returns
	 * the stored object read back through get, so an object that already exists comes back with
	 * its saved mutable part; mutable fields are not saved here.
	 */
	@Override
	public Object insert(StoreConnection conn, Object obj0) {
		ObjectBank bank = __get_bank(conn);
		String type = this.getStoreName();
		try {
			T obj = (T) obj0;
			JSONObject static_ = _tar.getStatic(obj);
			byte[] ba = Util.stringToByteArray(JSON.toJSONString(static_));
			InputStream in = new ByteArrayInputStream(ba);
			ZippedObject zo = bank.addObject(type, ba.length, in);
			in.close();
			_tar.setModel(obj, zo.id());
			// The result is a new instance of obj's runtime class, read back from storage, not obj
			// itself.
			return get(conn, obj.getClass(), zo.id());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void update(StoreConnection conn, Object obj0) {
		ObjectBank bank = __get_bank(conn);
		T obj = (T) obj0;
		HashID id = _tar.getId(obj);
		ZippedObject zo = bank.getObject(id);
		// If no object is stored under the id, nothing is written and no error is raised.
		// Otherwise only the mutable JSON is written, and the static content stays as stored.
		if (zo.exists()) {
			try {
				HOJson hojs = AbstractHOJson.create(zo);
				JSONObject mutable = _tar.getMutable(obj);
				hojs.updateMutable(mutable);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void delete(StoreConnection conn, Object obj) {
		ObjectBank bank = __get_bank(conn);
		HashID id = _tar.getId((T) obj);
		ZippedObject zo = bank.getObject(id);
		if (zo.exists()) {
			// Removes the object's stored path only when it exists; a missing object is ignored
			// without error.
			zo.getPath().delete();
		}
	}

	@Override
	public Class<T> modelClass() {
		return _tar.modelClass();
	}

	@Override
	public HashID getId(T obj) {
		return _tar.getId(obj);
	}

	@Override
	public JSONObject getStatic(T obj) {
		return _tar.getStatic(obj);
	}

	@Override
	public JSONObject getMutable(T obj) {
		return _tar.getMutable(obj);
	}

	@Override
	public void setModel(T obj, HashID id, JSONObject static_, JSONObject mutable) {
		_tar.setModel(obj, id, static_, mutable);
	}

	@Override
	public void setModel(T obj, HashID id) {
		_tar.setModel(obj, id);
	}

	@Override
	public Object getId(StoreConnection conn, Object obj) {
		// Casts obj unchecked to T and returns the delegate's HashID as the untyped id.
		return _tar.getId((T) obj);
	}

	private final Dao4HOJson<T> _tar;

}
