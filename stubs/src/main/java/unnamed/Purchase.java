package unnamed;

/** Part of the billing stand-in (see BillingHelper): a purchase of one item. */
public class Purchase {
    public String sku;
    public String payload;
}
