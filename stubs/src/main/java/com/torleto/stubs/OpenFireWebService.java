package com.torleto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the OpenFire server's XMPP web service (the OKit plug-in), which can't be had here.
 * It answers the two SOAP operations that OkitToOpenFireUtils calls over axis2 at /XMPPWebService:
 * sendMessage(token, from, to, id, content) keeps the message in its own store, and
 * authClientKey(token, clientKey) answers [username, email] for a client key found in its key file
 * (lines clientKey=username,email; each key logs in once, others get an empty username). GET /XMPPWebService/messages lists the
 * stored messages, one a line. Start: java com.torleto.stubs.OpenFireWebService [port] [token] [keyFile]
 */
public class OpenFireWebService {
	private static final String NS = "http://okit.openfire.jivesoftware.org/";

	private final String token;
	private final File keyFile;
	private final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	private final Set<String> usedKeys = Collections.synchronizedSet(new HashSet<String>());
	private HttpServer server;

	public OpenFireWebService(String token, File keyFile) {
		this.token = token;
		this.keyFile = keyFile;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
		String token = args.length > 1 ? args[1] : null;
		File keys = args.length > 2 ? new File(args[2]) : null;
		new OpenFireWebService(token, keys).start(port);
		System.out.println("OpenFire web service stand-in on port " + port);
	}

	public OpenFireWebService start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/XMPPWebService", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Messages received so far: {from, to, id, content}. */
	public List<String[]> getMessages() {
		return new ArrayList<String[]>(messages);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				StringBuilder sb = new StringBuilder();
				for (String[] m : getMessages()) {
					sb.append(m[0]).append('\t').append(m[1]).append('\t').append(m[2]).append('\t').append(m[3]).append('\n');
				}
				reply(ex, 200, "text/plain; charset=UTF-8", sb.toString());
				return;
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Element envelope = doc.getDocumentElement();
			String soapNs = envelope.getNamespaceURI();
			Element op = firstElement(childNamed(envelope, "Body"));
			List<String> args = new ArrayList<String>();
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) args.add(n.getTextContent());
			}
			String name = op.getLocalName();
			if (token != null && (args.isEmpty() || !token.equals(args.get(0)))) {
				fault(ex, soapNs, "invalid token");
				return;
			}
			List<String> returns = new ArrayList<String>();
			if ("sendMessage".equals(name) && args.size() >= 5) {
				messages.add(new String[] { args.get(1), args.get(2), args.get(3), args.get(4) });
				returns.add("true");
			} else if ("authClientKey".equals(name) && args.size() >= 2) {
				String[] user = lookupKey(args.get(1));
				// an unknown or used key answers an empty username
				returns.add(user != null ? user[0] : "");
				returns.add(user != null && user.length > 1 ? user[1] : "");
			} else {
				fault(ex, soapNs, "unknown operation " + name);
				return;
			}
			StringBuilder body = new StringBuilder("<ns:").append(name).append("Response xmlns:ns=\"").append(NS).append("\">");
			for (String r : returns) body.append("<ns:return>").append(escape(r)).append("</ns:return>");
			body.append("</ns:").append(name).append("Response>");
			reply(ex, 200, contentType(soapNs), envelope(soapNs, body.toString()));
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** A key from the key file, usable once. */
	private String[] lookupKey(String key) throws IOException {
		if (keyFile == null || !keyFile.exists() || key == null || usedKeys.contains(key)) return null;
		Properties p = new Properties();
		InputStream in = new FileInputStream(keyFile);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		String v = p.getProperty(key);
		if (v == null) return null;
		usedKeys.add(key);
		return v.split(",", 2);
	}

	private static Element childNamed(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		throw new IllegalArgumentException("empty " + parent.getLocalName());
	}

	private static String contentType(String soapNs) {
		return soapNs.contains("2003/05") ? "application/soap+xml; charset=UTF-8" : "text/xml; charset=UTF-8";
	}

	private static String envelope(String soapNs, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + soapNs
				+ "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private static void fault(HttpExchange ex, String soapNs, String reason) throws IOException {
		String f = soapNs.contains("2003/05")
				? "<soapenv:Fault><soapenv:Code><soapenv:Value>soapenv:Receiver</soapenv:Value></soapenv:Code><soapenv:Reason><soapenv:Text xml:lang=\"en\">"
						+ escape(reason) + "</soapenv:Text></soapenv:Reason></soapenv:Fault>"
				: "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(reason) + "</faultstring></soapenv:Fault>";
		reply(ex, 500, contentType(soapNs), envelope(soapNs, f));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
