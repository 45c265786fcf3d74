/*
 * Stands in for the cloud_web service (the app's SOAP web service, not available here): an HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver) under /cloud_web/ with
 *   POST services/LectureService   SOAP 1.1: the method element's name and its jsonData text in,
 *                                  the method's JSON text (see CloudData) as the return element
 *   GET  upload/<folder>/<file>    files stored by uploadImage (kept in a temp folder of its own)
 *   GET  page/agreement.html       the user agreement
 *   GET  update/version.json       {"versionCode":N,"versionName":"..","downloadUrl":".."}
 *   GET  update/lecture.apk        the package set with setUpdate (404 while none is set)
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=cloudweb.CloudWebServer -Dexec.args=8080
 * Tests: new CloudWebServer().start(0) gives the base URL; or shared(), which also sets lecture.server;
 * setOffline(true) makes every SOAP call fail as an unreachable service would, until reset().
 */
package cloudweb;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CloudWebServer {
	public static final String SOAP_PATH = "services/LectureService";
	private static final String ROOT = "/cloud_web/";
	private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<title>用户协议</title></head><body><h1>讲座用户协议</h1>"
			+ "<p>使用本应用即表示您同意遵守讲座发布与报名的相关规定,发布的内容须真实合法。</p>"
			+ "<p>我们仅为讲座报名与签到使用您填写的个人信息。</p></body></html>";
	private static CloudWebServer shared;

	private final File uploadDir;
	private final CloudData data;
	private HttpServer server;
	private int versionCode;
	private String versionName;
	private byte[] apk;
	private volatile boolean offline;

	public CloudWebServer() throws IOException {
		uploadDir = Files.createTempDirectory("cloudweb-upload").toFile();
		data = new CloudData(uploadDir);
		setUpdate(1, "1.0", null);
	}

	/** Listens on 127.0.0.1:port (0 for a free one); returns the base URL. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ROOT, this::handle);
		server.start();
		return getBaseUrl();
	}

	/** http://127.0.0.1:PORT/cloud_web/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	/**
	 * Back to the seed data; uploaded files are removed, the update info is the default again and
	 * the service is online.
	 */
	public void reset() {
		data.reset();
		setUpdate(1, "1.0", null);
		offline = false;
	}

	/** While true, every SOAP call fails as an unreachable service would (HTTP 503). */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** The update info served: latest versionCode and versionName, and the package (null: none). */
	public synchronized void setUpdate(int versionCode, String versionName, byte[] apk) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.apk = apk;
	}

	private synchronized byte[] getApk() {
		return apk;
	}

	/**
	 * One server for the whole JVM, started on a free port the first time, with the system
	 * property lecture.server set to it (the app's Constant reads that property once).
	 */
	public static synchronized CloudWebServer shared() throws IOException {
		if (shared == null) {
			shared = new CloudWebServer();
			shared.start(0);
			System.setProperty("lecture.server", shared.getBaseUrl());
		}
		return shared;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String base = new CloudWebServer().start(port);
		System.out.println("cloud_web stand-in: " + base + " (app setting -Dlecture.server=" + base + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			String method = ex.getRequestMethod();
			if (method.equals("POST") && path.equals(SOAP_PATH) && offline) {
				send(ex, 503, "text/plain", "offline".getBytes("UTF-8"));
			} else if (method.equals("POST") && path.equals(SOAP_PATH)) {
				soap(ex);
			} else if (!method.equals("GET")) {
				send(ex, 405, "text/plain", "method not allowed".getBytes("UTF-8"));
			} else if (path.startsWith("upload/")) {
				File file = new File(uploadDir, path.substring("upload/".length()));
				boolean inside = file.getCanonicalPath().startsWith(uploadDir.getCanonicalPath() + File.separator);
				if (inside && file.isFile()) {
					send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			} else if (path.equals("page/agreement.html")) {
				send(ex, 200, "text/html;charset=utf-8", AGREEMENT.getBytes("UTF-8"));
			} else if (path.equals("update/version.json")) {
				JsonObject info = new JsonObject();
				synchronized (this) {
					info.addProperty("versionCode", versionCode);
					info.addProperty("versionName", versionName);
				}
				info.addProperty("downloadUrl", getBaseUrl() + "update/lecture.apk");
				send(ex, 200, "application/json;charset=utf-8", info.toString().getBytes("UTF-8"));
			} else if (path.equals("update/lecture.apk") && getApk() != null) {
				send(ex, 200, "application/vnd.android.package-archive", getApk());
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/** One SOAP 1.1 call: the Body's first element names the method, its jsonData child the text. */
	private void soap(HttpExchange ex) throws IOException {
		String method;
		String jsonData = null;
		String namespace;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element body = child(envelope, "Body");
			Element call = child(body, null);
			method = call.getLocalName();
			namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
			Element param = child(call, "jsonData");
			if (param != null) {
				jsonData = param.getTextContent();
			}
		} catch (Exception e) {
			sendFault(ex, "soap:Client", "bad SOAP request: " + e);
			return;
		}
		String json;
		try {
			json = data.call(method, jsonData);
		} catch (Exception e) {
			sendFault(ex, "soap:Server", method + ": " + e);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns:" + method + "Response xmlns:ns=\"" + escape(namespace) + "\">"
				+ "<return>" + escape(json) + "</return>"
				+ "</ns:" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml;charset=utf-8", xml.getBytes("UTF-8"));
	}

	private void sendFault(HttpExchange ex, String code, String reason) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(reason)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml;charset=utf-8", xml.getBytes("UTF-8"));
	}

	/** The first child element with that local name (any name when null). */
	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\r", "&#13;");
	}
}
