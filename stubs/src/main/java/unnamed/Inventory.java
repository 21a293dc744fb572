package unnamed;

/** Part of the billing stand-in (see BillingHelper): the items owned, never any here. */
public class Inventory {
}
