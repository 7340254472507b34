/*
 * 替身：广告控制服务器，不是真的服务器。回答开关接口 http://ads.example/adXml.mobi
 * （按请求的appId和marketId从本目录的apps.xml中取出该应用的开关，没有时回答noset），
 * 并提供备用服务器 backup1.example、backup2.example 上的 AdvertisingControl.xml（本目录的同名文件）。
 * 项目的网址不变：JVM的http.proxyHost/http.proxyPort把它们指到本机回环端口上的本服务器，
 * 经代理的请求行带着完整网址，由此分辨主机。
 */
package com.fentalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdControlServer {

	private static final String NOSET = "<ad><ad_control>noset</ad_control></ad>";

	private final File mDataDir;
	private final HttpServer mServer;

	/** @param dataDir 存放apps.xml和AdvertisingControl.xml的目录 */
	public AdControlServer(File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	/** 启动服务器，并把JVM的HTTP代理指到它 */
	public void start() {
		mServer.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
	}

	public void stop() {
		mServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getPath();
		byte[] body = null;
		try {
			if ("ads.example".equals(host) && "/adXml.mobi".equals(path)) {
				Map<String, String> query = parseQuery(uri.getRawQuery());
				body = switchers(query.get("appId"), query.get("marketId")).getBytes("utf-8");
			} else if (host != null && host.matches("backup[12]\\.example")
					&& path.endsWith("/AdvertisingControl.xml")) {
				body = Files.readAllBytes(new File(mDataDir, "AdvertisingControl.xml").toPath());
			}
		} catch (Exception e) {
			// 数据文件缺失或者有误时当作没有这个网址
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	/** 从apps.xml中找出应用和渠道对应的app元素，原样作为开关回答 */
	private String switchers(String appId, String marketId) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(mDataDir, "apps.xml")).getDocumentElement();
		NodeList apps = root.getElementsByTagName("app");
		for (int i = 0; i < apps.getLength(); i++) {
			Element app = (Element) apps.item(i);
			if (app.getAttribute("id").equals(appId) && app.getAttribute("market").equals(marketId)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				StringWriter writer = new StringWriter();
				transformer.transform(new DOMSource(app), new StreamResult(writer));
				return writer.toString();
			}
		}
		return NOSET;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					query.put(URLDecoder.decode(pair.substring(0, index), "utf-8"),
							URLDecoder.decode(pair.substring(index + 1), "utf-8"));
				}
			}
		}
		return query;
	}
}
