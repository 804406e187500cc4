/*
 * Stores and loads point-of-sale orders in the "orders" table, mapping each Order field to a
 * column and rebuilding orders from cursor rows together with their lines, payments, print events,
 * fiscalisation amend events, Naveza requests, related-order references and parties. Child rows
 * are written after the parent in saveChildEntities, each getting the parent's id, and are read
 * back through their own entity managers whenever a row is converted. An order counts as closed
 * once its closing document type is set, and most finders filter on that column, on the sales
 * interval or on the closing timestamp. Orders linked by a VOIDS reference are changed along with
 * the owner: saving marks the target voided, and deleting removes the target.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.data.numbering.DocumentNumberGeneratorImpl;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.FiscalisationAmendEvent;
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.OrderReference;
import si.quasara.simpos.client.android.data.order.OrderRelationshipType;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

public class OrderEntityManager extends CloudUploadableEntityManager<Order> {

	/**
	 * Used as a minute offset from now in the cloud-sync query. Adding -1 minutes means only
	 * orders closed more than one minute ago qualify; with now at 12:00:00, the cut-off is
	 * 11:59:00.
	 */
	public static final int FISCALISTION_DELAY_MINUTES = -1;
	private static final String TABLE_NAME = "orders";

	private static final DbColumn COMMENT_COLUMN = new DbColumn("comment", "text");
	private static final DbColumn SERVICE_POINT_ID_COLUMN = new DbColumn("service_point_id", "text");
	private static final DbColumn SERVICE_POINT_INDEX_COLUMN = new DbColumn("service_point_index", "integer");
	private static final DbColumn CREATED_TIMESTAMP_COLUMN = new DbColumn("created_timestamp", "biginteger", false);
	private static final DbColumn CLOSING_DOCUMENT_TYPE_COLUMN = new DbColumn("closing_document_type", "text");
	private static final DbColumn CLOSING_DOCUMENT_NUMBER_COLUMN = new DbColumn("closing_document_number", "text");
    private static final DbColumn CLOSING_TIMESTAMP_COLUMN = new DbColumn("closing_timestamp", "biginteger");
	private static final DbColumn SALES_INTERVAL_ID_COLUMN = new DbColumn("sales_interval_id", "biginteger");
	private static final DbColumn VOIDED_COLUMN = new DbColumn("voided", "boolean");
	private static final DbColumn VOID_REASON_COLUMN = new DbColumn("void_reason", "integer");
	private static final DbColumn VOID_TIMESTAMP_COLUMN = new DbColumn("void_timestamp", "biginteger");
	private static final DbColumn SALES_AGENT_ID_COLUMN = new DbColumn("sales_agent_id", "biginteger");
	private static final DbColumn PURCHASER_ID_COLUMN = new DbColumn("purchaser_id", "biginteger");
	private static final DbColumn VOID_SALES_AGENT_ID_COLUMN = new DbColumn("void_sales_agent_id", "biginteger");
	private static final DbColumn TAX_CHECKSUM_COLUMN = new DbColumn("tax_checksum", "text");
	private static final DbColumn TAX_REFERENCE_COLUMN = new DbColumn("tax_reference", "text");
	private static final DbColumn VENDOR_VAT_LIABLE_COLUMN = new DbColumn("vendor_vat_liable", "boolean");
	private static final DbColumn VENDOR_TAX_NUMBER_COLUMN = new DbColumn("vendor_tax_number", "text");
	private static final DbColumn PRINT_COUNT_COLUMN = new DbColumn("print_count", "integer", false);
	private static final DbColumn FISCALISATION_TIMESTAMP_COLUMN = new DbColumn("fiscalisation_timestamp", "biginteger");
	private static final DbColumn FISCALISED_WITH_DELAY_COLUMN = new DbColumn("fiscalised_with_delay", "boolean");
	private static final DbColumn SALES_AGENT_TAX_NUMBER_COLUMN = new DbColumn("sales_agent_tax_number", "text");
	private static final DbColumn SALES_AGENT_PUBLIC_NAME_COLUMN = new DbColumn("sales_agent_public_name", "text");
	private static final DbColumn SPECIAL_INVOICE_TYPE_COLUMN = new DbColumn("special_invoice_type", "text");

	private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "text");

	/**
	 * Mixes this table's own columns with the inherited id, upload-flag and cloud-version columns,
	 * so the table definition and getAllColumns expose one full column set.
	 */
	private static final DbColumn[] ALL_COLUMNS = {
			COLUMN_ID, COMMENT_COLUMN, SERVICE_POINT_ID_COLUMN, SERVICE_POINT_INDEX_COLUMN, CREATED_TIMESTAMP_COLUMN, CLOSING_DOCUMENT_TYPE_COLUMN,
			CLOSING_DOCUMENT_NUMBER_COLUMN, CLOSING_TIMESTAMP_COLUMN, SALES_INTERVAL_ID_COLUMN, VOIDED_COLUMN, VOID_REASON_COLUMN, VOID_TIMESTAMP_COLUMN,
			SALES_AGENT_ID_COLUMN, PURCHASER_ID_COLUMN, VOID_SALES_AGENT_ID_COLUMN, TAX_CHECKSUM_COLUMN, TAX_REFERENCE_COLUMN, VENDOR_VAT_LIABLE_COLUMN,
			NEEDS_UPLOADING_TO_CLOUD, CLOUD_ID, CLOUD_VERSION, PRINT_COUNT_COLUMN, FISCALISATION_TIMESTAMP_COLUMN, FISCALISED_WITH_DELAY_COLUMN,
            SALES_AGENT_TAX_NUMBER_COLUMN, SALES_AGENT_PUBLIC_NAME_COLUMN, SPECIAL_INVOICE_TYPE_COLUMN, VENDOR_TAX_NUMBER_COLUMN};

    /**
     * Each index lines up with a frequent filter: tax reference with type for the
     * missing-reference queries, upload flag with type and interval for the sync query, and type
     * with closing timestamp for the closed-document and date range finders.
     */
    private static final DbIndex[] INDEXES = {
            new DbIndex("tax_reference_index", false, TAX_REFERENCE_COLUMN, CLOSING_DOCUMENT_TYPE_COLUMN),
            new DbIndex("document_synced_to_cloud_index", false, NEEDS_UPLOADING_TO_CLOUD, CLOSING_DOCUMENT_TYPE_COLUMN, SALES_INTERVAL_ID_COLUMN),
            new DbIndex("closing_document_index", false, CLOSING_DOCUMENT_TYPE_COLUMN, CLOSING_TIMESTAMP_COLUMN)};

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

	public OrderEntityManager(Context context) {
        // Every manager built from a Context shares the same SimposDatabaseHelper instance.
        this(SimposDatabaseHelper.getInstance(context));
	}
	
	public OrderEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	protected ContentValues entityToColumnValues(Order object) {
		ContentValues values = new ContentValues();
		values.put(COMMENT_COLUMN.getName(), object.getComment());
        final ServicePointInstance servicePointInstance = object.getServicePointInstance();
        // The service point id and index are written only when both the instance and its service
        // point exist.
        if(servicePointInstance != null) {
            if(servicePointInstance.getServicePoint() != null) {
                values.put(SERVICE_POINT_ID_COLUMN.getName(), servicePointInstance.getServicePoint().getId());
                values.put(SERVICE_POINT_INDEX_COLUMN.getName(), servicePointInstance.getIndex());
            }
        }
		values.put(CREATED_TIMESTAMP_COLUMN.getName(), toLong(object.getCreatedTimestamp()));
        values.put(SALES_INTERVAL_ID_COLUMN.getName(), object.getSalesIntervalId());
		values.put(VOIDED_COLUMN.getName(), object.isVoided());
		values.put(VOID_REASON_COLUMN.getName(), object.getVoidReason());
		values.put(VOID_TIMESTAMP_COLUMN.getName(), toLong(object.getVoidTimestamp()));
        values.put(TAX_CHECKSUM_COLUMN.getName(), object.getTaxChecksum());
        values.put(TAX_REFERENCE_COLUMN.getName(), object.getTaxReference());
		values.put(FISCALISATION_TIMESTAMP_COLUMN.getName(), toLong(object.getFiscalisationTimestamp()));
        values.put(FISCALISED_WITH_DELAY_COLUMN.getName(), object.isFiscalisedWithDelay());
		values.put(VENDOR_VAT_LIABLE_COLUMN.getName(), object.isVendorVatLiable());
		values.put(VENDOR_TAX_NUMBER_COLUMN.getName(), object.getVendorTaxNumber());
		values.put(PRINT_COUNT_COLUMN.getName(), object.getPrintCount());
		// The closing number, closing timestamp and special invoice type are written only for
		// closed orders. A set closing type therefore requires a non-null closing document number,
		// or toString fails here.
		if(object.getClosingDocumentType() != null) {
			values.put(CLOSING_DOCUMENT_TYPE_COLUMN.getName(), object.getClosingDocumentType().name());
			values.put(CLOSING_DOCUMENT_NUMBER_COLUMN.getName(), object.getClosingDocumentNumber().toString());
            values.put(CLOSING_TIMESTAMP_COLUMN.getName(), toLong(object.getClosingTimestamp()));
            if(object.getSpecialInvoiceType() != null) {
                values.put(SPECIAL_INVOICE_TYPE_COLUMN.getName(), object.getSpecialInvoiceType().name());
            }
		}
        if(object.getSalesAgent() != null) {
            values.put(SALES_AGENT_ID_COLUMN.getName(), object.getSalesAgent().getId());
        }
        if(object.getPurchaser() != null) {
            values.put(PURCHASER_ID_COLUMN.getName(), object.getPurchaser().getId());
        }
        if(object.getVoidSalesAgent() != null) {
            values.put(VOID_SALES_AGENT_ID_COLUMN.getName(), object.getVoidSalesAgent().getId());
        }
		values.put(SALES_AGENT_TAX_NUMBER_COLUMN.getName(), object.getSalesAgentTaxNumber());
		values.put(SALES_AGENT_PUBLIC_NAME_COLUMN.getName(), object.getSalesAgentPublicName());
        values.putAll(super.entityToColumnValues(object));
		return values;
	}

    @Override
    void setCloudId(Order object, CursorHelper cursor) {
        object.setCloudId(cursor.getString(CLOUD_ID));
    }

    @Override
    void putCloudId(Order object, ContentValues values) {
        values.put(CLOUD_ID.getName(), object.getCloudId());
    }

    public List<Order> findAllOpen() {
        // An order is open while its closing document type is NULL. Closing it is what sets the
        // type.
        return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + " IS NULL");
    }

    /**
     * Returns closed orders of one sales interval, newest closing timestamp first, capped at limit
     * rows.
     */
    public List<Order> findClosed(SalesInterval salesInterval, int limit) {
        return findAll(SALES_INTERVAL_ID_COLUMN.getName() + "=" + salesInterval.getId() + " AND " + CLOSING_DOCUMENT_TYPE_COLUMN.getName() + " IS NOT NULL",
                CLOSING_TIMESTAMP_COLUMN.getName() + " DESC", limit);
    }

    public List<Order> findClosed(SalesInterval salesInterval) {
        return findAll(SALES_INTERVAL_ID_COLUMN.getName() + "=" + salesInterval.getId() + " AND " + CLOSING_DOCUMENT_TYPE_COLUMN.getName() + " IS NOT NULL");
    }

    /**
     * Missing interval ends become Timestamp.MIN_VALUE or MAX_VALUE, so an open-ended interval has
     * no bound on that side. SQL BETWEEN includes both end points.
     */
    public List<Order> findClosed(DateTimeInterval interval) {

        Timestamp toTimestamp = interval.getToTimestamp();
        if(toTimestamp == null) {
            toTimestamp = Timestamp.MAX_VALUE;
        }

        Timestamp fromTimestamp = interval.getFromTimestamp();
        if(fromTimestamp == null) {
            fromTimestamp = Timestamp.MIN_VALUE;
        }

        return findAll(CLOSING_TIMESTAMP_COLUMN.getName() + " BETWEEN " + toLong(fromTimestamp.toJavaDate())
                + " AND " + toLong(toTimestamp.toJavaDate()) + " AND " + CLOSING_DOCUMENT_TYPE_COLUMN.getName() + " IS NOT NULL");
    }

    /**
     * Finds invoices that have a tax checksum but no tax reference yet. The tax_reference_index
     * covers this filter.
     */
    public List<Order> findAllWithoutTaxReference() {
        return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + ClosingDocumentType.INVOICE.name() + "' AND " + TAX_CHECKSUM_COLUMN.getName() + " IS NOT NULL AND "
                + TAX_REFERENCE_COLUMN.getName() + " IS NULL");
    }

    /**
     * Applies the one-minute fiscalisation delay and excludes no sales interval.
     */
    @Override
    public List<Order> findAllNotSyncedToCloud() {
        return findAllNotSyncedToCloud(Collections.<SalesInterval>emptyList(), true);
    }

    /**
     * The same query without the delay, so orders closed moments ago are included.
     */
    public List<Order> findAllNotSyncedToCloudWithoutFiscalisationDelay() {
        return findAllNotSyncedToCloud(Collections.<SalesInterval>emptyList(), false);
    }

	public List<Order> findAllNotSyncedToCloud(List<SalesInterval> excludeIntervals) {
		return findAllNotSyncedToCloud(excludeIntervals, true);
	}

	/**
	 * Picks closed orders with the upload flag set to 1. When requested, it also limits them to
	 * orders closed before now plus FISCALISTION_DELAY_MINUTES, and it drops orders from the
	 * listed sales intervals. An empty exclusion list adds no NOT IN clause, since "NOT IN ()"
	 * would be invalid SQL.
	 */
	private List<Order> findAllNotSyncedToCloud(List<SalesInterval> excludeIntervals, boolean withFiscalisationDelay) {
		final String query = CLOSING_DOCUMENT_TYPE_COLUMN.getName() + " IS NOT NULL " +
                " AND " + NEEDS_UPLOADING_TO_CLOUD.getName() + " = 1" +
				(withFiscalisationDelay ? " AND " + CLOSING_TIMESTAMP_COLUMN.getName() + " < " + toLong(Timestamp.now().addMinutes(FISCALISTION_DELAY_MINUTES)) : "") +
                (!excludeIntervals.isEmpty() ? " AND " + SALES_INTERVAL_ID_COLUMN.getName() + " NOT IN (" + StringUtils.build(excludeIntervals, ",", ",", "id") + ")" : "");
		return findAll(query);
	}

    public List<Order> findAll(ClosingDocumentType closingDocumentType) {
        return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + closingDocumentType.name() + "'");
    }

	/**
	 * Combines the filter's optional parts (type, number search, closing date range) with AND,
	 * adding a conjunction only when an earlier condition exists. With only a search string "12",
	 * the clause is closing_document_number LIKE '%12%'.
	 */
	public List<Order> findAll(OrderEntityManagerFilter filter) {
		String sql = "";
		StringBuilder stringBuilder = new StringBuilder(sql);

		if (filter.isTypeDefined()) {
			stringBuilder.append(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + filter.getClosingDocumentType().name() + "'");
		}
		if (filter.isSearchStringDefined()) {
			if (stringBuilder.length() > 0) stringBuilder.append(" AND ");
			// single quotes are doubled so the search text stays inside the SQL literal
			stringBuilder.append(CLOSING_DOCUMENT_NUMBER_COLUMN.getName() + " LIKE " + "'%" + filter.getSearchString().replace("'", "''") + "%'");
		}
		if (filter.isDateTimeIntervalDefined()) {
            // The conjunction goes to sqlDateTimeIntervalCondition rather than being appended
            // here, and it is empty when no earlier condition exists.
            String conjunction = stringBuilder.length() > 0 ? "AND" : "";
			stringBuilder.append(sqlDateTimeIntervalCondition(CLOSING_TIMESTAMP_COLUMN, conjunction, filter.getDateTimeInterval()));
		}

		return findAll(stringBuilder.toString());
	}

    public List<Order> findAll(ClosingDocumentType closingDocumentType, SalesInterval salesInterval) {
        return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + closingDocumentType.name() + "' AND " + SALES_INTERVAL_ID_COLUMN.getName() + "=" + salesInterval.getId());
    }

	public List<Order> findAll(ClosingDocumentType closingDocumentType, DateTimeInterval dateTimeInterval) {
		// Here the type condition always comes first, so the interval condition is always joined
		// with AND.
		return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + closingDocumentType.name() + "'" + sqlDateTimeIntervalCondition(CLOSING_TIMESTAMP_COLUMN, "AND", dateTimeInterval));
	}

    /**
     * Returns the first matching order, or null when none matches. The query does not check
     * whether a type and number pair is unique.
     */
    public Order findByClosingNumber(ClosingDocumentType type, DocumentNumber number) {

        final List<Order> orders = findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + type.name()
                + "' AND " + CLOSING_DOCUMENT_NUMBER_COLUMN.getName() + "='" + number.toString() + "'");
        return orders == null || orders.isEmpty() ? null : orders.get(0);
    }

	/**
	 * Hands numbering to DocumentNumberGeneratorImpl, using the current date and the same database
	 * helper.
	 */
	public DocumentNumber getClosingNumber(ClosingDocumentType closingDocumentType, Context context) {
		return new DocumentNumberGeneratorImpl(databaseHelper, context).generate(closingDocumentType, new Date());
	}

	@Override
	protected void saveChildEntities(Order object) {
		saveOrderLines(object);
		savePayments(object);
		savePrintEvents(object);
		saveFiscalisationAmendEvents(object);
		saveNavezaRequests(object);
		saveRelatedOrdersReferences(object);
	}

	@Override
	protected void deleteChildEntities(Order object) {
		deleteOrderLines(object);
		deletePayments(object);
		deletePrintEvents(object);
		deleteFiscalisationAmendEvents(object);
		deleteNavezaRequest(object);
		deleteRelatedOrdersReferences(object);
	}

	@Override
	protected void deleteAllChildEntities() {
		new OrderLineEntityManager(databaseHelper).deleteAll();
		new PaymentEntityManager(databaseHelper).deleteAll();
		new InvoicePrintEventEntityManager(databaseHelper).deleteAll();
		new FiscalisationAmendEventEntityManager(databaseHelper).deleteAll();
		new NavezaRequestEntityManager(databaseHelper).deleteAll();
		new OrderReferenceEntityManager(databaseHelper).deleteAll();
	}

	@Override
	protected Order cursorToEntity(CursorHelper cursor) {
		// Stored enum names are converted with valueOf, which throws IllegalArgumentException for
		// a name missing from the enum. NULL columns stay null.
		Order order = new Order(
				cursor.getLong(COLUMN_ID),
                cursor.getLong(SERVICE_POINT_ID_COLUMN) == null ? null : new ServicePointInstance(new ServicePointEntityManager(databaseHelper).load(cursor.getLong(SERVICE_POINT_ID_COLUMN)), cursor.getInteger(SERVICE_POINT_INDEX_COLUMN)),
				cursor.getString(COMMENT_COLUMN),
				cursor.getTimestamp(CREATED_TIMESTAMP_COLUMN),
				cursor.getString(CLOSING_DOCUMENT_TYPE_COLUMN) == null ? null : ClosingDocumentType.valueOf(cursor.getString(CLOSING_DOCUMENT_TYPE_COLUMN)),
				cursor.getString(CLOSING_DOCUMENT_NUMBER_COLUMN) == null ? null : new DocumentNumber(cursor.getString(CLOSING_DOCUMENT_NUMBER_COLUMN)),
				cursor.getTimestamp(CLOSING_TIMESTAMP_COLUMN),
                cursor.getInteger(SALES_INTERVAL_ID_COLUMN),
				cursor.getBoolean(VOIDED_COLUMN),
				cursor.getString(VOID_REASON_COLUMN),
				cursor.getTimestamp(VOID_TIMESTAMP_COLUMN),
                cursor.getString(TAX_CHECKSUM_COLUMN),
                cursor.getString(TAX_REFERENCE_COLUMN),
				cursor.getBoolean(VENDOR_VAT_LIABLE_COLUMN),
				cursor.getTimestamp(FISCALISATION_TIMESTAMP_COLUMN),
                cursor.getBoolean(FISCALISED_WITH_DELAY_COLUMN),
                cursor.getString(SPECIAL_INVOICE_TYPE_COLUMN) == null ? null : SpecialInvoiceType.valueOf(cursor.getString(SPECIAL_INVOICE_TYPE_COLUMN)),
                cursor.getString(VENDOR_TAX_NUMBER_COLUMN)
		);
        setParties(cursor, order);
        order.setSalesAgentPublicName(cursor.getString(SALES_AGENT_PUBLIC_NAME_COLUMN));
		order.setSalesAgentTaxNumber(cursor.getString(SALES_AGENT_TAX_NUMBER_COLUMN));
        order.setPrintCount(cursor.getInteger(PRINT_COUNT_COLUMN));
		order.addOrderLines(new OrderLineEntityManager(databaseHelper).findAll(order));
		order.addPayments(new PaymentEntityManager(databaseHelper).findAll(order));
		order.addNavezaRequests(new NavezaRequestEntityManager(databaseHelper).findAll(order));
		order.addPrintEvents(new InvoicePrintEventEntityManager(databaseHelper).findAll(order));
		order.addFiscalisationAmendEvents(new FiscalisationAmendEventEntityManager(databaseHelper).findAll(order));
		order.addRelatedOrders(new OrderReferenceEntityManager(databaseHelper).findAll(order));
		// Hands over to the base class last, so its columns are applied to the fully built order.
		return super.cursorToEntity(order, cursor);
	}

	/**
	 * Shares one PartyEntityManager across the three party lookups. Each party is loaded only when
	 * its id column is non-NULL.
	 */
	private void setParties(CursorHelper cursor, Order order) {
		PartyEntityManager partyEntityManager = new PartyEntityManager(databaseHelper);
        setSalesAgent(cursor, order, partyEntityManager);
        setPurchaser(cursor, order, partyEntityManager);
		setVoidSalesAgent(cursor, order, partyEntityManager);
	}

	private void setVoidSalesAgent(CursorHelper cursor, Order order, PartyEntityManager partyEntityManager) {
		final Long voidSalesAgentId = cursor.getLong(VOID_SALES_AGENT_ID_COLUMN);
		if(voidSalesAgentId != null) {
			order.setVoidSalesAgent(partyEntityManager.load(voidSalesAgentId));
		}
	}

	private void setPurchaser(CursorHelper cursor, Order order, PartyEntityManager partyEntityManager) {
		final Long purchaserId = cursor.getLong(PURCHASER_ID_COLUMN);
		if(purchaserId != null) {
			order.setPurchaser(partyEntityManager.load(purchaserId));
		}
	}

	private void setSalesAgent(CursorHelper cursor, Order order, PartyEntityManager partyEntityManager) {
		final Long salesAgentId = cursor.getLong(SALES_AGENT_ID_COLUMN);
		if(salesAgentId != null) {
			// Unlike the other two setters, this one passes an extra false flag to setSalesAgent.
			order.setSalesAgent(partyEntityManager.load(salesAgentId), false);
		}
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	public void save(Order object) {
		super.save(object);
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Brings the stored lines in line with the order's current lines. It loads the persisted lines
	 * before saving, records the ids of lines that already had one, saves every current line under
	 * this order, and then deletes persisted lines whose ids were not seen. New lines have a null
	 * id, so they are not in the persisted list and cannot be deleted by mistake.
	 */
	private void saveOrderLines(Order order) {
		OrderLineEntityManager orderLineEntityManager = new OrderLineEntityManager(databaseHelper);
		List<Line> persistedOrderLines = orderLineEntityManager.findAll(order);
		Set<Long> persistedIds = new HashSet<Long>();
		
		for (Line orderLine : order.getLines()) {
            final Long id = orderLine.getId();
            if(id != null) {
                persistedIds.add(id);
            }
            orderLine.setOrderId(order.getId());
			orderLineEntityManager.save(orderLine);
		}

		for(Line entity : persistedOrderLines) {
			if(!persistedIds.contains(entity.getId())) {
				orderLineEntityManager.delete(entity);
			}
		}
	}

	/**
	 * Saves each print event under this order's id. No stored event is deleted here.
	 */
	private void savePrintEvents(Order order) {
		final InvoicePrintEventEntityManager eventEntityManager = new InvoicePrintEventEntityManager(databaseHelper);
        for(InvoicePrintEvent printEvent : order.getPrintEvents()) {
            printEvent.setOrderId(order.getId());
            eventEntityManager.save(printEvent);
        }
	}

	/**
	 * Same pattern as the print events: each amend event gets the order id and is saved, with no
	 * deletion pass.
	 */
	private void saveFiscalisationAmendEvents(Order order) {
		final FiscalisationAmendEventEntityManager eventEntityManager = new FiscalisationAmendEventEntityManager(databaseHelper);
		for(FiscalisationAmendEvent printEvent : order.getFiscalisationAmendEvents()) {
			printEvent.setOrderId(order.getId());
			eventEntityManager.save(printEvent);
		}
	}

	private void saveNavezaRequests(Order order) {
		final NavezaRequestEntityManager eventEntityManager = new NavezaRequestEntityManager(databaseHelper);
		for(NavezaRequest printEvent : order.getNavezaRequests()) {
			printEvent.setOrderId(order.getId());
			eventEntityManager.save(printEvent);
		}
	}

	/**
	 * Saves the list that getPayments(true) returns, each payment getting the order id first.
	 */
	private void savePayments(Order order) {
		PaymentEntityManager paymentEntityManager = new PaymentEntityManager(databaseHelper);
		for (Payment payment : order.getPayments(true)) {
			payment.setOrderId(order.getId());
			paymentEntityManager.save(payment);
		}
	}

    /**
     * Saves each reference under the owner order. For a VOIDS reference it also loads the target
     * order, marks it voided and due for upload, and saves it through this same manager. That save
     * recurses into the target's own children.
     */
    private void saveRelatedOrdersReferences(Order order) {
        OrderReferenceEntityManager orderReferenceEntityManager = new OrderReferenceEntityManager(databaseHelper);
        for (OrderReference orderReference : order.getRelatedOrders()) {
			orderReference.setOwnerOrderId(order.getId());
            orderReferenceEntityManager.save(orderReference);
			if(orderReference.getRelationshipType().equals(OrderRelationshipType.VOIDS)) {
				Order order1 = findByReference(orderReference);
				order1.setVoided(true);
				order1.setNeedsUploading(true);
				OrderEntityManager.this.save(order1);
			}
        }
    }

	/**
	 * Deletes only the lines held in memory on the order. Stored lines missing from the object
	 * stay in the database.
	 */
	private void deleteOrderLines(Order order) {
		OrderLineEntityManager orderLineEntityManager = new OrderLineEntityManager(databaseHelper);
		for (Line orderLine : order.getLines()) {
			orderLineEntityManager.delete(orderLine);
		}
	}

	private void deletePayments(Order order) {
		PaymentEntityManager paymentEntityManager = new PaymentEntityManager(databaseHelper);
		for (Payment payment : order.getPayments()) {
			paymentEntityManager.delete(payment);
		}
	}
	
	private void deletePrintEvents(Order order) {
		final InvoicePrintEventEntityManager eventEntityManager = new InvoicePrintEventEntityManager(databaseHelper);
		for(InvoicePrintEvent printEvent : order.getPrintEvents()) {
			eventEntityManager.delete(printEvent);
		}
	}

	private void deleteFiscalisationAmendEvents(Order order) {
		final FiscalisationAmendEventEntityManager eventEntityManager = new FiscalisationAmendEventEntityManager(databaseHelper);
		for(FiscalisationAmendEvent printEvent : order.getFiscalisationAmendEvents()) {
			eventEntityManager.delete(printEvent);
		}
	}

	private void deleteNavezaRequest(Order order) {
		final NavezaRequestEntityManager manager = new NavezaRequestEntityManager(databaseHelper);
		for(NavezaRequest event : order.getNavezaRequests()) {
			manager.delete(event);
		}
	}

    /**
     * Deleting an order that voids another also deletes the voided order through this manager,
     * cascading into that order's children.
     */
    private void deleteRelatedOrdersReferences(Order order) {
        OrderReferenceEntityManager orderReferenceEntityManager = new OrderReferenceEntityManager(databaseHelper);
        for (OrderReference orderReference : order.getRelatedOrders()) {
            orderReferenceEntityManager.delete(orderReference);
			if(orderReference.getRelationshipType().equals(OrderRelationshipType.VOIDS)) {
				delete(findByReference(orderReference));
			}
        }
    }

    /**
     * "Last" means the highest row id of the given type, not the latest closing timestamp.
     */
    public Order findLastClosed(ClosingDocumentType closingDocumentType) {
        final List<Order> orders = findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + closingDocumentType.name() + "'", COLUMN_ID.getName() + " DESC", 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

    /**
     * Returns the row of the same type with the next lower id than the given order, or null when
     * there is none.
     */
    public Order findPreviousClosed(ClosingDocumentType closingDocumentType, Order order) {
        final List<Order> orders = findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + closingDocumentType.name() + "'" + " AND " + COLUMN_ID.getName() + "<'" + order.getId() + "'", COLUMN_ID.getName() + " DESC", 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

	/**
	 * Loads the order the reference points to, not its owner.
	 */
	public Order findByReference(OrderReference orderReference) {
		return load(orderReference.getOrderId());
	}

	/**
	 * Like findAllWithoutTaxReference, but limited to invoices still flagged for cloud upload.
	 */
	public List<Order> findAllNotSyncedToCloudWithoutTaxReference() {
		return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + ClosingDocumentType.INVOICE.name() + "'" + " AND " + NEEDS_UPLOADING_TO_CLOUD.getName() + " = 1" +
			" AND " + TAX_CHECKSUM_COLUMN.getName() + " IS NOT NULL " + " AND " + TAX_REFERENCE_COLUMN.getName() + " IS NULL");
	}

    public List<Order> findSpecialInvoices(SpecialInvoiceType type) {
        return findAll(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + ClosingDocumentType.INVOICE.name() + "'" + " AND " + SPECIAL_INVOICE_TYPE_COLUMN.getName() + "='" + type.name() + "'");
    }

    /**
     * Counts invoices closed from 30 days before now onward. The interval has no upper bound, so
     * an invoice with a future closing timestamp is counted too.
     */
    public int countAllInvoicesForLast30Days() {
        final DateTimeInterval interval = new DateTimeInterval(new Timestamp(DateUtils.addDays(new Date(), -30)), null);
        return count(CLOSING_DOCUMENT_TYPE_COLUMN.getName() + "='" + ClosingDocumentType.INVOICE + "'" + getDateIntervalCondition("AND", interval, CLOSING_TIMESTAMP_COLUMN));
    }

	/**
	 * Returns every order of the interval, open or closed.
	 */
	public List<Order> findAllForSalesInterval(SalesInterval salesInterval) {
		return findAll(SALES_INTERVAL_ID_COLUMN.getName() + "=" + salesInterval.getId());
	}
}
