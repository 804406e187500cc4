package si.quasara.simpos.client.android.core.plugin.pzs;

import java.util.ArrayList;
import java.util.List;

/**
 * Naveza's answer to an upload: whether the data passed validation, whether it was imported, and
 * its message. Each non-blank line of the message is one error message.
 */
public class StatusResponse {

    private boolean validated;
    private boolean imported;
    private String message;

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public boolean isImported() {
        return imported;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Empty when there is no message. Messages of data that failed validation abort the action;
     * those of validated data are only warnings.
     */
    public List<ErrorMessage> getErrorMessages() {
        List<ErrorMessage> errorMessages = new ArrayList<>();
        if (message != null) {
            for (String line : message.split("\n")) {
                if (!line.trim().isEmpty()) {
                    errorMessages.add(new ErrorMessage(line.trim(), !validated));
                }
            }
        }
        return errorMessages;
    }

    public static class ErrorMessage {

        private final String message;
        private final boolean abortAction;

        public ErrorMessage(String message, boolean abortAction) {
            this.message = message;
            this.abortAction = abortAction;
        }

        /**
         * The record was already sent, for example "Pristopna izjava že obstaja".
         */
        public boolean isDuplicationError() {
            String m = message.toLowerCase();
            return m.contains("že obstaja") || m.contains("podvoj");
        }

        /**
         * The record to update is not in Naveza, for example "Član ne obstaja".
         */
        public boolean isNonExistingRecordError() {
            return message.toLowerCase().contains("ne obstaja");
        }

        public boolean isAbortActionError() {
            return abortAction;
        }

        public String getMessage() {
            return message;
        }
    }
}
