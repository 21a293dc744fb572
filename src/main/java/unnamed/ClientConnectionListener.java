package unnamed;

public class ClientConnectionListener implements Callbacks.ConnectionListener {

    public final BrokerClient client;

    public ClientConnectionListener(BrokerClient client) {
        this.client = client;
    }
}
