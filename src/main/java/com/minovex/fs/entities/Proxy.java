/*
 * A proxy's address and port; FSProxyHttpHandler reads both to route its requests through it.
 */
package com.minovex.fs.entities;

public class Proxy {

	private String ip;
	private int port;

	public Proxy() {
	}

	public Proxy(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
