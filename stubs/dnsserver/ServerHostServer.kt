/*
 * Stand-in for the httpdns server (a server that can't be had): answers
 * GET /v1/server_host?region=R with the lines it was given, one "host,ttlSeconds,scheme" a line.
 * Start it with: ServerHostServer <port> <line>...
 */
package dnsserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ServerHostServer(port: Int, private val lines: List<String>) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/v1/server_host") { exchange ->
            val region = exchange.requestURI.query.orEmpty().split("&")
                .firstOrNull { it.startsWith("region=") }?.substringAfter("=")
            if (exchange.requestMethod != "GET" || region.isNullOrEmpty()) {
                exchange.sendResponseHeaders(400, -1)
            } else {
                val body = lines.joinToString("\n").toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
    }

    fun port(): Int = server.address.port

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ServerHostServer(args[0].toInt(), args.drop(1)).start()
            println("httpdns server-host stand-in on http://localhost:${server.port()}")
        }
    }
}
