package unnamed;

import android.content.Context;
import android.os.Looper;

public final class Api<O extends Api.ApiOptions> {

   public final String name;
   public final ClientBuilder<?, O> builder;

   public <C extends Api.Client> Api(String name, ClientBuilder<C, O> builder, ClientKey<C> clientKey) {
      ParcelHelper.requireNonNull(builder, "Cannot construct an Api with a null ClientBuilder");
      ParcelHelper.requireNonNull(clientKey, "Cannot construct an Api with a null ClientKey");
      this.name = name;
      this.builder = builder;
   }

   public interface ApiOptions {
      interface HasOptions extends NotOptions, Optional {
      }

      interface NotOptions extends ApiOptions {
      }

      interface Optional extends ApiOptions {
      }
   }

   public abstract static class AnyClientBuilder<T extends AnyClient, O> {
   }

   public abstract static class ClientBuilder<T extends Api.Client, O> extends AnyClientBuilder<T, O> {
      public abstract T build(Context context, Looper looper, ClientOptions clientOptions, O options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener);
   }

   public interface AnyClient {
   }

   public static class AnyClientKey<C extends AnyClient> {
   }

   public static final class ClientKey<C extends Client> extends AnyClientKey<C> {
   }

   public interface Client extends AnyClient {
      boolean isConnected();
   }
}
