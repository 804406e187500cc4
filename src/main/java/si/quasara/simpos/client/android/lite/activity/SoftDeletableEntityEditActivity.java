package si.quasara.simpos.client.android.lite.activity;

import si.quasara.android.commons.data.SoftDeletableEntity;

/**
 * Use this as a base class for entities where hard deletion is not allowed.
 */
public abstract class SoftDeletableEntityEditActivity<E extends SoftDeletableEntity> extends EntityEditActivity<E> {

  /**
   * Keeps the record, flags it as deleted and saves it. The caller is always told the deletion
   * succeeded.
   */
  @Override
  boolean deleteEntity(E entity) {
    entity.setDeleted(true);
    getEntityManager().save(entity);
    return true;
  }
}
