/*
 * Adapts a typed Dao4HOString delegate to StoreDAO in the same way as the JSON variant, except
 * that a model's static part is a plain string. That string is stored as the object's bytes and
 * read back through HOString.getStringValue. Banks come from an HOStoreConnection, named after the
 * model's simple class name. The mutable part is a JSONObject that update writes and every get
 * reads, and the typed Dao4HOString methods forward to the delegate.
 */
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

public class AbstractDao4HOString<T> implements StoreDAO, Dao4HOString<T> {

	public AbstractDao4HOString(Dao4HOString<T> delegate) {
		_del = delegate;
	}

	@Override
	public Class<?> getModelClass() {
		return _del.modelClass();
	}

	@Override
	public Class<?> getConnectionClass() {
		return HOStoreConnection.class;
	}

	@Override
	public String getStoreName() {
		return _del.modelClass().getSimpleName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object get(StoreConnection conn, Class<?> aModelClass, Object id) {

		ObjectBank bank = __get_bank(conn);
		// There is no null check here, unlike the JSON variant, so a null id throws
		// NullPointerException at toString.
		HashID hid = HashID.Factory.create(id.toString());
		ZippedObject zo = bank.getObject(hid);

		// A missing object gives null. Any failure while rebuilding the model also gives null and
		// is only printed.
		if (zo.exists()) {
			try {
				HOString hostr = AbstractHOString.newInstance(zo);
				String str = hostr.getStringValue();
				JSONObject mutable = hostr.getMutableJSON();
				// The class passed in must have an accessible no-argument constructor, or the
				// catch below returns null.
				T obj = (T) aModelClass.newInstance();
				_del.setModel(obj, hid, str, mutable);
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Stores the static string as bytes, copies the assigned id into the model and returns the
	 * stored object read back through get.
	 */
	@Override
	public Object insert(StoreConnection conn, Object obj0) {
		ObjectBank bank = __get_bank(conn);
		String type = this.getStoreName();
		try {
			@SuppressWarnings("unchecked")
			T obj = (T) obj0;
			String static_ = _del.getStatic(obj);
			byte[] ba = Util.stringToByteArray(static_);
			InputStream in = new ByteArrayInputStream(ba);
			ZippedObject zo = bank.addObject(type, ba.length, in);
			in.close();
			_del.setModel(obj, zo.id());
			return get(conn, obj.getClass(), zo.id());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void update(StoreConnection conn, Object obj0) {
		ObjectBank bank = __get_bank(conn);
		@SuppressWarnings("unchecked")
		T obj = (T) obj0;
		final HashID id = _del.getId(obj);
		ZippedObject zo = bank.getObject(id);
		// If no object is stored under the id, nothing is written and no error is raised.
		// Otherwise only the mutable JSON is replaced, and failures are rethrown as
		// RuntimeException.
		if (zo.exists()) {
			try {
				HOString hostr = AbstractHOString.newInstance(zo);
				JSONObject mutable = _del.getMutable(obj);
				hostr.updateMutable(mutable);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private ObjectBank __get_bank(StoreConnection conn) {
		// A connection that is not an HOStoreConnection fails this cast with ClassCastException.
		HOStoreConnection con2 = (HOStoreConnection) conn;
		String type = this.getStoreName();
		return con2.getBank(type);
	}

	@Override
	public void delete(StoreConnection conn, Object obj) {
		ObjectBank bank = __get_bank(conn);
		HashID id = _del.getId((T) obj);
		ZippedObject zo = bank.getObject(id);
		// The stored path is removed only when the object exists; a missing object is ignored.
		if (zo.exists()) {
			zo.getPath().delete();
		}
	}

	@Override
	public Class<T> modelClass() {
		return _del.modelClass();
	}

	@Override
	public HashID getId(T obj) {
		return _del.getId(obj);
	}

	@Override
	public String getStatic(T obj) {
		return _del.getStatic(obj);
	}

	@Override
	public JSONObject getMutable(T obj) {
		return _del.getMutable(obj);
	}

	@Override
	public void setModel(T obj, HashID id, String static_, JSONObject mutable) {
		_del.setModel(obj, id, static_, mutable);
	}

	@Override
	public void setModel(T obj, HashID id) {
		_del.setModel(obj, id);
	}

	@Override
	public Object getId(StoreConnection conn, Object obj) {
		// Casts obj unchecked to T before asking the delegate for its HashID.
		return _del.getId((T) obj);
	}

	private final Dao4HOString<T> _del;

}
