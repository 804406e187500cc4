/*
 * Common type for parsed replies; isError tells callers which concrete class to cast to.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

public  interface ResponseMessage {

	public abstract boolean isError();
}
