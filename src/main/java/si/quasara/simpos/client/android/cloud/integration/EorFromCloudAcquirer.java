/*
 * Fills in tax references for local orders that lack one by asking the cloud for them in batches.
 * sync loads the closing numbers of those orders, splits them into batches that fit a length
 * budget, sends each batch as repeated "n" query parameters, parses the JSON reply into a map from
 * document number to string, and saves each string onto the matching invoice order. It returns how
 * many orders were updated across all batches.
 */
package si.quasara.simpos.client.android.cloud.integration;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.QueryString;
import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.integration.api.GetEorsRequest;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class EorFromCloudAcquirer {

  private Context context;
  private OrderEntityManager orderEntityManager;
  private static final String TAG = "EorFromCloudAcquirer";
  /**
   * The budget for numbers is 2000 minus 300, or 1700 characters; each number costs its string
   * length plus 10 more for the parameter key and separators.
   */
  private static final int  MAX_REQUEST_LENGTH = 2000;
  private static final int KEY_LENGTH_RESERVE = 10;
  private static final int RESERVED_LENGTH = 300;
  private static final int ALLOWED_TOTAL_NUMBERS_LENGTH = MAX_REQUEST_LENGTH-RESERVED_LENGTH;


  public EorFromCloudAcquirer(Context context, OrderEntityManager orderEntityManager) {
    this.context = context;
    this.orderEntityManager = orderEntityManager;
  }


  /**
   * Batches run in order; an exception in one batch stops later batches, while orders saved by
   * earlier batches stay saved.
   */
  public int sync() throws IOException, HttpRequestException {

    List<DocumentNumber> unfiscalisedInvoiceNumbers=getNotFiscalisedDocNumbers();
    Log.i(TAG,"Number of local unfiscalised invoices: "+unfiscalisedInvoiceNumbers.size());
    List<List<DocumentNumber>> chunkList=createChunks(unfiscalisedInvoiceNumbers);
    return performChunkedSync(chunkList);
  }


  /**
   * Takes each order's closing document number as is, with no removal of duplicates.
   */
  private List<DocumentNumber> getNotFiscalisedDocNumbers() {
    List<DocumentNumber> ret = new ArrayList<>();

    List<Order> unfiscalizedInvoiceList = orderEntityManager.findAllWithoutTaxReference();

    for (Order order:unfiscalizedInvoiceList) {
      ret.add(order.getClosingDocumentNumber());
    }
    return ret;
  }


  private int performChunkedSync(List<List<DocumentNumber>> chunkList) throws IOException, HttpRequestException {
    int count=0;
    for(List<DocumentNumber> chunk: chunkList) {
      Map<DocumentNumber,String> retrievedEors= acquireEors(chunk);
      int successfulSync=updateInvoices(retrievedEors);
      count=count+successfulSync;
    }
    return count;
  }



  /**
   * Adds numbers to the current batch until the next one no longer fits, then starts a new batch.
   * For example, numbers of 10 characters cost 20 each: after 84 of them the total is 1680, 20 is
   * not strictly more than 20, so the 85th opens a second batch. An empty input gives no batches
   * and so no requests.
   */
  private List<List<DocumentNumber>> createChunks(List<DocumentNumber> unfiscalisedInvoiceNumbers) {
    List<List<DocumentNumber>> chunkList=new ArrayList<>();
    List<DocumentNumber> chunk=new ArrayList<>();
    int totalLength=0;

    for(DocumentNumber number:unfiscalisedInvoiceNumbers) {
      int currentNumberLength=getRequiredLength(number);
      if (!hasSpace(totalLength,currentNumberLength)) {
        chunkList.add(chunk);
        chunk=new ArrayList<>();
        totalLength=0;
      }
      chunk.add(number);
      totalLength=totalLength+currentNumberLength;
    }
    // Saves the last, partly filled batch, which the loop never adds itself.
    if (!chunk.isEmpty()) {
      chunkList.add(chunk); // last chunk
    }
    return chunkList;
  }

  private int getRequiredLength(DocumentNumber number) {
    return number.toString().length()+KEY_LENGTH_RESERVE;
  }

  /**
   * Sends each number as year prefix, a hyphen, then its formatted string, all under the same "n"
   * key.
   */
  private Map<DocumentNumber,String> acquireEors(List<DocumentNumber> documentNumberList) throws IOException, HttpRequestException {
    GetEorsRequest getEorsRequest=new GetEorsRequest(context);

    QueryString queryString=new QueryString();
    for (DocumentNumber number: documentNumberList) {
      queryString.addParam("n", getFormatedDocumentNumberString(number));
    }
    getEorsRequest.setQueryString(queryString);
    String jsonResponse=getEorsRequest.send().getContent();
    return this.parse(jsonResponse);
  }

  private Map<DocumentNumber,String> parse(String jsonResponse) {

    // The TypeToken keeps the generic key and value types, which Gson needs to build a map keyed
    // by DocumentNumber.
    Type mapType=new TypeToken<Map<DocumentNumber,String>>() {}.getType();
    Gson gson=GsonFactory.createSimposV1();
    Map<DocumentNumber,String> eorMap=gson.fromJson(jsonResponse, mapType);
    return eorMap;
  }

  /**
   * Updates only numbers that come back in the reply; each is looked up as an INVOICE closing
   * number, given the returned string as its tax reference and saved, adding one to the count.
   */
  private int updateInvoices(Map<DocumentNumber,String> eorResult) {
    int ret=0;
    for (DocumentNumber documentNumber: eorResult.keySet()) {
      Order order = orderEntityManager.findByClosingNumber(ClosingDocumentType.INVOICE, documentNumber);
      order.setTaxReference(eorResult.get(documentNumber));
      orderEntityManager.save(order);
      ret=ret+1;
    }
    return ret;
  }

  private String getFormatedDocumentNumberString(DocumentNumber number) {
    return number.getYearPrefix()+"-"+number.toFormattedString();
  }
  /**
   * The strict comparison means a number that would fill the budget exactly still goes to a new
   * batch.
   */
  private boolean hasSpace(int totalLength, int currentNumberLength) {
    int spaceLeft = ALLOWED_TOTAL_NUMBERS_LENGTH - totalLength;
    return (spaceLeft>currentNumberLength);
  }

}
