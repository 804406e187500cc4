/*
 * Carries a workstation's id and name as a small reference to a full WorkstationDTO.
 */
package si.quasara.simpos.client.android.cloud.data;

public class WorkstationReference extends NamedEntityReference<WorkstationDTO,String> {

  public WorkstationReference() {
  }

  public WorkstationReference(WorkstationDTO workstationDTO) {
    this(workstationDTO.getId(),workstationDTO.getName());
  }

  public WorkstationReference(String id, String name) {
    super(id, name);
  }
}
