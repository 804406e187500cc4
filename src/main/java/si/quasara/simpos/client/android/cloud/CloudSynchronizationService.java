/*
 * Background service that pushes local point-of-sale data to the cloud in an endless loop. Each
 * pass loads every sales interval into a map keyed by id, then uploads flagged intervals, unsynced
 * orders and invoice print events. It then pulls EORs from the cloud and uploads naveza requests,
 * toasts any collected errors and sleeps ten minutes. The order of steps matters: an order is sent
 * only once its interval has a cloud id, and a print event only once its order has one, so skipped
 * items wait for a later pass. A successful upload stores the returned cloud id and clears the
 * upload flag, while IO or HTTP failures are printed and leave the item flagged.
 */
package si.quasara.simpos.client.android.cloud;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.cloud.data.FiscalizationData;
import si.quasara.simpos.client.android.cloud.data.Line;
import si.quasara.simpos.client.android.cloud.data.PartyReference;
import si.quasara.simpos.client.android.cloud.data.PosReceipt;
import si.quasara.simpos.client.android.cloud.data.PosReceiptReference;
import si.quasara.simpos.client.android.cloud.data.PosReceiptType;
import si.quasara.simpos.client.android.cloud.data.PosRecord;
import si.quasara.simpos.client.android.cloud.data.PrintEvent;
import si.quasara.simpos.client.android.cloud.data.Product;
import si.quasara.simpos.client.android.cloud.data.WorkstationDTO;
import si.quasara.simpos.client.android.cloud.data.WorkstationReference;
import si.quasara.simpos.client.android.cloud.integration.EorFromCloudAcquirer;
import si.quasara.simpos.client.android.cloud.integration.api.AddPosRecordRequest;
import si.quasara.simpos.client.android.cloud.integration.api.FinishPosRecordRequest;
import si.quasara.simpos.client.android.cloud.integration.api.UpdateDispatchDocumentRequest;
import si.quasara.simpos.client.android.cloud.integration.api.UpdateNavezaRequestRequest;
import si.quasara.simpos.client.android.cloud.integration.api.UpdatePrintEventRequest;
import si.quasara.simpos.client.android.cloud.integration.api.UpdateRepresentationRequest;
import si.quasara.simpos.client.android.cloud.integration.api.UpdateSalesReceiptRequest;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.data.Workstation;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.db.InvoicePrintEventEntityManager;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;
import si.quasara.simpos.client.android.db.WorkstationEntityManager;

public class CloudSynchronizationService extends IntentService {
    public static final String SERVICE_NAME = "SimposCloudSynchronizationService";

    private OrderEntityManager orderEntityManager;
    private SalesIntervalEntityManager salesIntervalEntityManager;
    private InvoicePrintEventEntityManager invoicePrintEventsEntityManager;
    /**
     * Stays null when no workstation is stored, and that null is then passed into every print
     * event and naveza request built here.
     */
    private WorkstationReference workstationReference;

    /**
     * Pause between passes; sleep turns 10 into 10 · 60 · 1000 = 600000 ms.
     */
    public static final int INTERVAL_MINUTES = 10;

    /**
     * Created in onCreate, which runs on the main thread, so runnables posted from the worker loop
     * run there.
     */
    private Handler handler;

    /**
     * Messages gathered during a pass; they are shown together and cleared at the end of that
     * pass.
     */
    private List<String> errors = new ArrayList<>();

    /**
     * Written by onDestroy on the main thread and read by the worker loop, hence volatile.
     */
    private volatile boolean shouldRun = true;

    public CloudSynchronizationService() {
        super(SERVICE_NAME);
    }


    /**
     * Sets up the entity managers and the workstation reference before any intent reaches
     * onHandleIntent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        orderEntityManager = new OrderEntityManager(this);
        salesIntervalEntityManager = new SalesIntervalEntityManager(this);
        invoicePrintEventsEntityManager = new InvoicePrintEventEntityManager(this);

        Workstation workstation = new WorkstationEntityManager(this).load();
        if(workstation != null) {
            WorkstationDTO workstationDTO = new WorkstationDTO(workstation.getCode(), workstation.getName());
            workstationReference = new WorkstationReference(workstationDTO);
        }
        handler = new Handler();
        Log.i("CloudSyncService", "CloudSynchronizationService created");

    }

    /**
     * Runs on the IntentService worker thread and does not return while shouldRun is true, so
     * later intents queue behind this loop.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        while(shouldRun) {
            synchronized (this) {
                //sync periodically
                Date start = new Date();
                // Lookups by interval id save orders and print events a query each. The same
                // objects are updated by syncSalesIntervals, so orders in this pass see a cloud id
                // assigned moments earlier.
                Map<Long, SalesInterval> salesIntervals = new HashMap<>();

                for (SalesInterval salesInterval : salesIntervalEntityManager.findAll()) {
                    salesIntervals.put(salesInterval.getId(), salesInterval);
                }

                // Times are cumulative from the start of the pass, not per step. For example, 40
                // ms here and 300 ms on the next log means interval sync took about 260 ms.
                Log.i("CloudSyncService", "Sales interval selected in: " + ((new Date()).getTime() - start.getTime()) + "ms");


                syncSalesIntervals(salesIntervals);

                Log.i("CloudSyncService", "Sales interval synced in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                //now sync orders
                List<Order> orders = orderEntityManager.findAllNotSyncedToCloud();

                Log.i("CloudSyncService", "Orders selected in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                // Sorts the fetched list in place before sending.
                syncOrders(start, salesIntervals, orders);

                Log.i("CloudSyncService", "Orders synced in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                List<InvoicePrintEvent> printEvents = invoicePrintEventsEntityManager.findAllNotSyncedToCloud();

                syncPrintEvents(salesIntervals, printEvents);

                Log.i("CloudSyncService", "Invoice print events synced in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                syncEorsFromCloud();

                Log.i("CloudSyncService", "EORs synced from cloud in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                syncNavezaRequests();

                Log.i("CloudSyncService", "Naveza requests synced in: " + ((new Date()).getTime() - start.getTime()) + "ms");

                if (!errors.isEmpty()) {
                    // Joins the collected messages with newlines into one toast for the pass.
                    String message = StringUtils.build(errors, "\n");
                    makeToast(message);
                    errors.clear();
                }

                // Sleeping inside the loop means shouldRun is rechecked at most every ten minutes
                // plus the pass duration.
                sleep(INTERVAL_MINUTES);
            }
        }
    }

    /**
     * Local request data is parsed with the default Gson, and the server response with the
     * SimposV1 variant. A request that fails with an IO or HTTP error keeps its upload flag and is
     * retried on the next pass.
     */
    private void syncNavezaRequests() {
        Gson gson = GsonFactory.create();
        NavezaRequestEntityManager em = new NavezaRequestEntityManager(this);
        List<NavezaRequest> requests = em.findAllNotSyncedToCloud();
        for(NavezaRequest request : requests){
            try {
                UpdateNavezaRequestRequest updateNavezaRequestRequest = new UpdateNavezaRequestRequest(convert(request, gson), this);
                String responseContent = updateNavezaRequestRequest.send().getContent();
                request.setCloudId(GsonFactory.createSimposV1().fromJson(responseContent, si.quasara.simpos.client.android.cloud.data.NavezaRequest.class).getId());
                request.setNeedsUploading(false);
                em.save(request);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpRequestException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the order to get its closing document number. The reference is always typed
     * SALES_RECEIPT whatever the order's document type. Names and the new membership type come
     * from the member JSON stored in the request data.
     */
    private si.quasara.simpos.client.android.cloud.data.NavezaRequest convert(NavezaRequest request, Gson gson) {
        Order order = orderEntityManager.load(request.getOrderId());
        NavezaMember member = gson.fromJson(request.getData(), NavezaMember.class);
        return new si.quasara.simpos.client.android.cloud.data.NavezaRequest(this.workstationReference,
            new PosReceiptReference(PosReceiptType.SALES_RECEIPT, order.getClosingDocumentNumber()),
                        request.getRequestType(), request.getData(), request.getProcessedTimestamp(),
                member.getIme(), member.getPriimek(), member.getNewMembershipType().name());
    }

    /**
     * Any exception from the acquirer is logged and swallowed, so the count logs as 0 and the pass
     * goes on to naveza requests.
     */
    private void syncEorsFromCloud() {

        EorFromCloudAcquirer eorFromCloudAcquirer = new EorFromCloudAcquirer(getApplicationContext(), orderEntityManager);
        int count = 0;
        try {
            count = eorFromCloudAcquirer.sync();
        } catch (Exception e) {
            Log.e("CloudSyncService", "Error while getting EORs from cloud. "+ e.getMessage());
            e.printStackTrace();
        }
        Log.i("CloudSyncService", "Number of transferred EORs from cloud: "+ count);


    }

    /**
     * Events whose order has no cloud id yet are left flagged. The interval comes from the pass's
     * map through the order's interval id, and its document number goes with the request.
     */
    private void syncPrintEvents(Map<Long, SalesInterval> salesIntervals, List<InvoicePrintEvent> printEvents) {

        for (InvoicePrintEvent event : printEvents) {
            Order order = orderEntityManager.load(event.getOrderId());
            SalesInterval salesInterval = salesIntervals.get(order.getSalesIntervalId());

            if (order.getCloudId() != null) {
                try {
                    UpdatePrintEventRequest request = new UpdatePrintEventRequest(convert(event, order),
                            order.getClosingDocumentNumber(), salesInterval.getDocumentNumber(getApplicationContext()),
                            getApplicationContext());
                    String responseContent = request.send().getContent();
                    PrintEvent printEvent = GsonFactory.createSimposV1().fromJson(responseContent, PrintEvent.class);
                    event.setCloudId(String.valueOf(printEvent.getId()));
                    event.setNeedsUploading(false);
                    invoicePrintEventsEntityManager.save(event);
                } catch (HttpRequestException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The comparator puts o2 before o1, so orders run newest closing time first; orders closed at
     * 10:00 and 11:00 are sent 11:00 first.
     */
    private void syncOrders(Date start, Map<Long, SalesInterval> salesIntervals, List<Order> orders) {
        Collections.sort(orders, new Comparator<Order>() {
            @Override
            public int compare(Order o1, Order o2) {
                return o2.getClosingTimestamp().compareTo(o1.getClosingTimestamp());
            }
        });
        for (Order order : orders) {
            Log.i("CloudSyncService", "Order " + order.getClosingDocumentNumber().toFormattedString() + ": " + ((new Date()).getTime() - start.getTime()) + "ms");
            SalesInterval salesInterval = salesIntervals.get(order.getSalesIntervalId());
            // Orders whose interval has no cloud id yet are skipped and stay in the unsynced set
            // for a later pass.
            if (salesInterval.getCloudId() != null) {
                try {
                    String responseContent = send(order, salesInterval);
                    PosReceipt posReceipt;
                    posReceipt = GsonFactory.createSimposV1().fromJson(responseContent, PosReceipt.class);
                    order.setCloudId(posReceipt.getId());
                    order.setNeedsUploading(false);
                    orderEntityManager.save(order);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (HttpRequestException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the request class by closing document type; all three send the same receipt and
     * interval document number. Other types already fail in getType when convert runs, and that
     * IllegalArgumentException is not among the exceptions syncOrders catches.
     */
    private String send(Order order, SalesInterval salesInterval) throws IOException, HttpRequestException {
        ClosingDocumentType documentType = order.getClosingDocumentType();
        PosReceipt posReceipt = convert(order, salesInterval);

        String responseContent = "";
        switch (documentType) {
            case INVOICE:

                UpdateSalesReceiptRequest receiptRequest = new UpdateSalesReceiptRequest(posReceipt,
                        salesInterval.getDocumentNumber(getApplicationContext()), getApplicationContext());
                responseContent = receiptRequest.send().getContent();
                break;
            case DISPATCH_DOCUMENT:
                UpdateDispatchDocumentRequest updateDispatchDocumentRequest = new UpdateDispatchDocumentRequest(posReceipt,
                        salesInterval.getDocumentNumber(getApplicationContext()), getApplicationContext());
                responseContent = updateDispatchDocumentRequest.send().getContent();
                break;
            case REPRESENTATION:
                UpdateRepresentationRequest updateRepresentationRequest = new UpdateRepresentationRequest(posReceipt,
                        salesInterval.getDocumentNumber(getApplicationContext()), getApplicationContext());
                responseContent = updateRepresentationRequest.send().getContent();
                break;
            default:
                throw new IllegalArgumentException("not implemented yet");
        }
        return responseContent;
    }

    /**
     * Only intervals flagged for upload are sent. After each successful save,
     * SalesIntervalManager.reset is called.
     */
    private void syncSalesIntervals(Map<Long, SalesInterval> salesIntervals) {
        for (SalesInterval interval : salesIntervals.values()) {
            if (interval.isNeedsUploading()) {
                try {
                    String responseContent = sendPosRecord(interval);
                    PosRecord posRecord;
                    posRecord = GsonFactory.createSimposV1().fromJson(responseContent, PosRecord.class);
                    interval.setCloudId(posRecord.getId());
                    interval.setNeedsUploading(false);
                    salesIntervalEntityManager.save(interval);
                    SalesIntervalManager.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (HttpRequestException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private PrintEvent convert(InvoicePrintEvent printEvent, Order order) {
        return new PrintEvent(printEvent.getTimestamp(),
                new PosReceiptReference(PosReceiptType.SALES_RECEIPT, order.getClosingDocumentNumber()),
                new PartyReference(printEvent.getSalesAgent()),
                workstationReference);
    }

    /**
     * An interval without a cloud id is created on the server with an add request; one that
     * already has an id is sent as a finish request.
     */
    private String sendPosRecord(SalesInterval interval) throws IOException, HttpRequestException {
        if (interval.getCloudId() == null) {
            AddPosRecordRequest request = new AddPosRecordRequest(convertToPosRecord(interval), getApplicationContext());
            return request.send().getContent();
        } else {
            FinishPosRecordRequest request = new FinishPosRecordRequest(convertToPosRecord(interval), getApplicationContext());
            return request.send().getContent();
        }
    }

    private PosRecord convertToPosRecord(SalesInterval interval) {
        PosRecord posRecord = new PosRecord(interval.getDocumentNumber(getApplicationContext()), interval.getInterval());
        return posRecord;
    }

    /**
     * The receipt id is the formatted closing document number. The service point name is set only
     * when both the instance and its service point exist, and the purchaser only when the order
     * has one.
     */
    private PosReceipt convert(Order order, SalesInterval salesInterval) {
        PosReceipt posReceipt = new PosReceipt();
        posReceipt.setType(getType(order));
        posReceipt.setId(order.getClosingDocumentNumber().toFormattedString());
        posReceipt.setComment(order.getComment());
        posReceipt.setNumber(order.getClosingDocumentNumber());
        posReceipt.setIssueTimestamp(order.getClosingTimestamp());
        posReceipt.setVoided(order.isVoided());
        posReceipt.setVoidReason(order.getVoidReason());

        posReceipt.setSalesAgentReference(new PartyReference(order.getSalesAgent()));

        ServicePointInstance servicePointInstance = order.getServicePointInstance();
        if(servicePointInstance != null && servicePointInstance.getServicePoint() != null){
            posReceipt.setServicePointName(servicePointInstance.toString());
        }

        if (order.hasPurchaser()){
            posReceipt.setPurchaser(order.getPurchaser());
        }

        // Lines are appended to the list that getLines returns, not set afresh.
        List<Line> cloudLines = posReceipt.getLines();

        for (si.quasara.simpos.client.android.data.order.Line line : order.getLines()) {
            cloudLines.add(convert(line));
        }
        for (Payment payment : order.getPayments()) {
            // Every payment is stamped with the order's creation time, not a time of its own.
            si.quasara.simpos.client.android.cloud.data.Payment cloudPayment =
                    new si.quasara.simpos.client.android.cloud.data.Payment(order.getCreatedTimestamp(),
                            payment.getMethod().getName(), payment.getMethod().getType(), payment.getAmount());
            posReceipt.add(cloudPayment);
        }
        // Fiscalization data is attached only when the tax checksum is non-empty: ZOI comes from
        // the checksum and EOR from the tax reference.
        if(order.getTaxChecksum() != null && !order.getTaxChecksum().isEmpty()){
            FiscalizationData fiscalizationData = new FiscalizationData();
            fiscalizationData.setZoi(order.getTaxChecksum());
            fiscalizationData.setEor(order.getTaxReference());
            posReceipt.setFiscalizationData(fiscalizationData);
        }
        return posReceipt;
    }

    /**
     * Maps the local closing document type to the cloud receipt type. Unsupported types throw,
     * which stops conversion before any request is built.
     */
    private PosReceiptType getType(Order order) {
        ClosingDocumentType documentType = order.getClosingDocumentType();

        switch (documentType) {
            case INVOICE:
                return PosReceiptType.SALES_RECEIPT;
            case DISPATCH_DOCUMENT:
                return PosReceiptType.DISPATCH_DOCUMENT;
            case REPRESENTATION:
                return PosReceiptType.REPRESENTATION;
            default:
                throw new IllegalArgumentException("not implemented yet");
        }
    }

    private Line convert(si.quasara.simpos.client.android.data.order.Line line) {
        Product product = convert(line.getProduct());
        // The line comment is carried to the cloud as the product description.
        product.setDescription(line.getComment());
        return new Line(product, line.getQuantity(), line.getUnitPrice());
    }

    private Product convert(si.quasara.simpos.client.android.data.product.Product product) {
        return new Product(product.getId(), product.getName());
    }

    private void sleep(int intervalMinutes) {
        try {
            Thread.sleep(intervalMinutes * 60 * 1000);
        } catch (InterruptedException e) {
            // An interrupt during the pause becomes an unchecked exception without the original
            // cause, so the loop does not continue.
            throw new RuntimeException("Cant sleep");
        }
    }

    private void makeToast(final String message) {
        // Toasts need the main thread, so the message is posted through the handler created in
        // onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CloudSynchronizationService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop only sees this after the current pass, including its sleep, ends.
        shouldRun = false;
    }
}
