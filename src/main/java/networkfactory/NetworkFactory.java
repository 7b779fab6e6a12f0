/*
 * Builds network clients and request builders by reflectively invoking the first entry of a
 * class's getConstructors() array, falling back to the OkHttp implementations when the static
 * class field is null. Both static fields are shared by every factory, so assigning them before
 * the first create call selects the implementation for the whole process, and the first call
 * stores the default permanently. Failures never propagate: the caller receives null and must
 * check for it, including when the class has no public constructor.
 */
package networkfactory;

import java.lang.reflect.InvocationTargetException;

import tv.melsadex.network.NetworkClient;
import tv.melsadex.network.NetworkRequest;
import tv.melsadex.network.okhttp.OkHttpNetworkClient;
import tv.melsadex.network.okhttp.OkHttpNetworkRequest;

/**
 *  A factory which produces NetworkClients and their corresponding builders of that client
 */
public class NetworkFactory {

	/**
	 * Class of the client to instantiate; defaults to OkHttpNetworkClient
	 */
	public static Class<? extends NetworkClient> clientClass;
	
	/**	 
	 * Creates the client
	 */
	public NetworkClient createClient() {
		try {
			// Filling in the default here means later reads of clientClass see OkHttpNetworkClient
			// rather than null.
			if(clientClass == null)
				clientClass = OkHttpNetworkClient.class;

			return (NetworkClient) clientClass.getConstructors()[0].newInstance();
		} catch (Exception e) {

			// Only reflection and cast failures print a trace, and it is of a new
			// InstantiationException rather than e; any other exception returns null silently.
			if(e instanceof InstantiationException || e instanceof IllegalAccessException || e instanceof InvocationTargetException )
			{
				InstantiationException n = new InstantiationException("Unable to instantiate the " + NetworkClient.class.getSimpleName());
				n.printStackTrace();
			}
			if(e instanceof ClassCastException )
			{
				InstantiationException n = new InstantiationException("Unable to cast the given client to NetworkClient" + NetworkClient.class.getSimpleName());
				n.printStackTrace();
			}
			
			return null;
		}
	}
	
	/**
	 * Class of the request builder to instantiate; defaults to OkHttpNetworkRequest.Builder
	 */
	public static Class<? extends NetworkRequest.Builder> requestBuilderClass;
	
	/***
	 * Creates a Builder for the client
	 */
	public NetworkRequest.Builder createRequestBuilder() {
		try {
			if(requestBuilderClass ==null)
				requestBuilderClass = OkHttpNetworkRequest.Builder.class;

			return (NetworkRequest.Builder) requestBuilderClass.getConstructors()[0].newInstance();
		} catch (Exception e) {

			if(e instanceof InstantiationException || e instanceof IllegalAccessException || e instanceof InvocationTargetException )
			{
				InstantiationException n = new InstantiationException("Unable to instantiate the " + NetworkRequest.Builder.class.getSimpleName());
				n.printStackTrace();
			}
			if(e instanceof ClassCastException )
			{
				InstantiationException n = new InstantiationException("Unable to cast the given client to " + NetworkRequest.Builder.class.getSimpleName());
				n.printStackTrace();
			}
			
			return null;
		}
	}
}
