/*
 * Decorates another DNS resolver so each lookup returns a single address picked at random, which
 * spreads new connections over all of a host's addresses.
 */
package aapi.client.impl.apache;

import com.amazon.api.client.ext.apache.http.conn.DnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ThreadLocalRandom;

class RandomizingDnsResolver implements DnsResolver {

  private final DnsResolver delegate;

  public RandomizingDnsResolver(DnsResolver delegate) {
    this.delegate = delegate;
  }

  @Override
  public InetAddress[] resolve(String host) throws UnknownHostException {
    InetAddress[] all = delegate.resolve(host);
    // A null or empty result becomes an UnknownHostException naming the host.
    if (all == null || all.length <= 0) {
      throw new UnknownHostException("[" + host + "]");
    } else {
      // For three addresses the index is 0, 1 or 2, and only that one address is returned.
      int index = ThreadLocalRandom.current().nextInt(all.length);
      return new InetAddress[] {all[index]};
    }
  }
}
