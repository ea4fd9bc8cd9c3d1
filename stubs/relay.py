#!/usr/bin/env python3
"""Stand-in relay server for NVDA Remote, for tests and tries on this machine (the real relay
server cannot be had here).

    python3 stubs/relay.py PORT [HOST]

Listens with TLS on HOST (default 127.0.0.1) and PORT, with a self-signed certificate that
openssl makes at start. One JSON object per line each way. A client joins a channel by key with
{"type": "join", "channel": KEY, "connection_type": "master" | "slave"}; it gets channel_joined
with the channel and the clients already there, the others get client_joined, and client_left
(with the leaver's id) when it goes. Every other message from a joined client goes to the other
clients in its channel; before joining, messages go nowhere.
"""
import asyncio
import json
import os
import ssl
import subprocess
import sys
import tempfile

channels = {}  # channel key -> {client id: (connection_type, writer)}
next_id = 1


def make_tls_context():
    folder = tempfile.mkdtemp(prefix="relay-")
    cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
    subprocess.run(
        ["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
         "-days", "2", "-subj", "/CN=localhost"],
        check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def send(writer, message):
    writer.write((json.dumps(message) + "\n").encode())


async def handle(reader, writer):
    global next_id
    client_id, channel = next_id, None
    next_id += 1
    try:
        while line := await reader.readline():
            try:
                message = json.loads(line)
            except ValueError:
                continue
            if not isinstance(message, dict):
                continue
            if message.get("type") == "join" and channel is None:
                channel = str(message.get("channel", ""))
                kind = message.get("connection_type", "master")
                members = channels.setdefault(channel, {})
                send(writer, {"type": "channel_joined", "channel": channel,
                              "clients": [{"id": i, "connection_type": t} for i, (t, _) in members.items()]})
                for _, other in members.values():
                    send(other, {"type": "client_joined", "client": {"id": client_id, "connection_type": kind}})
                members[client_id] = (kind, writer)
            elif channel is not None:
                for i, (_, other) in channels[channel].items():
                    if i != client_id:
                        other.write(line if line.endswith(b"\n") else line + b"\n")
            await writer.drain()
    except (ConnectionError, ssl.SSLError):
        pass
    finally:
        if channel is not None:
            members = channels[channel]
            members.pop(client_id, None)
            for _, other in members.values():
                send(other, {"type": "client_left", "client": client_id})
        writer.close()


async def main():
    port = int(sys.argv[1])
    host = sys.argv[2] if len(sys.argv) > 2 else "127.0.0.1"
    server = await asyncio.start_server(handle, host, port, ssl=make_tls_context())
    print(f"relay listening on {host}:{port}", flush=True)
    async with server:
        await server.serve_forever()


if __name__ == "__main__":
    asyncio.run(main())
