/*
 * Base entity that adds cloud-sync bookkeeping: an identifier of the caller-chosen type ID, a
 * nullable version number and an upload flag.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.android.commons.data.Entity;

public class CloudUploadableEntity<ID> extends Entity {

    private ID cloudId;
    private Integer cloudVersion;
    /**
     * Starts true, so every newly constructed entity counts as pending upload until something
     * clears the flag.
     */
    private boolean needsUploading = true;

    public CloudUploadableEntity() {
    }

    public CloudUploadableEntity(long id) {
        super(id);
    }

    public ID getCloudId() {
        return cloudId;
    }

    public void setCloudId(ID cloudId) {
        this.cloudId = cloudId;
    }

    public Integer getCloudVersion() {
        return cloudVersion;
    }

    public void setCloudVersion(Integer cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public boolean isNeedsUploading() {
        return needsUploading;
    }

    public void setNeedsUploading(boolean needsUploading) {
        this.needsUploading = needsUploading;
    }

}
