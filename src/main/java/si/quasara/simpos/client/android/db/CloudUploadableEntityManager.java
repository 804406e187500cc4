/*
 * Base mapping for entities that sync to a cloud service. It writes and reads the shared upload
 * flag, cloud version and cloud id, while subclasses map their own columns and supply the cloud id
 * column. A subclass merges entityToColumnValues into its own ContentValues. It then passes its
 * freshly built entity to cursorToEntity(entity, cursorHelper) to fill the shared fields.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;

import java.util.List;

import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.SqlLiteEntityManager;
import si.quasara.simpos.client.android.data.CloudUploadableEntity;

public abstract class CloudUploadableEntityManager<E extends CloudUploadableEntity> extends SqlLiteEntityManager<E> {

	/**
	 * Package-visible so that subclasses in this package can list these shared columns in their
	 * own table definitions.
	 */
	static final DbColumn NEEDS_UPLOADING_TO_CLOUD = new DbColumn("needs_uploading", "boolean", false);
	static final DbColumn CLOUD_VERSION = new DbColumn("cloud_version", "integer");

	public CloudUploadableEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	protected ContentValues entityToColumnValues(E entity) {
		ContentValues cv = new ContentValues();
		cv.put(NEEDS_UPLOADING_TO_CLOUD.getName(), entity.isNeedsUploading());
		cv.put(CLOUD_VERSION.getName(), entity.getCloudVersion());
		putCloudId(entity, cv);
		return cv;
	}

	public E cursorToEntity(E entity, CursorHelper cursorHelper) {
		entity.setNeedsUploading(cursorHelper.getBoolean(NEEDS_UPLOADING_TO_CLOUD));
		entity.setCloudVersion(cursorHelper.getInteger(CLOUD_VERSION));
		setCloudId(entity, cursorHelper);
		return entity;
	}

	public List<E> findAllNotSyncedToCloud() {
		// The Boolean flag is stored by SQLite as 1 or 0, so this selects the rows still marked
		// for upload.
		return findAll(NEEDS_UPLOADING_TO_CLOUD.getName() + " = 1");
	}

	/**
	 * The cloud id column differs per subclass (integer in some, text in others), so each subclass
	 * declares and maps its own.
	 */
	abstract void putCloudId(E entity, ContentValues contentValues);
	abstract void setCloudId(E entity, CursorHelper cursorHelper);
}
