#!/usr/bin/env python3
"""Plain stand-in for the screen reader on the controlled computer (a host program, not rebuilt
here): joins a relay channel as the controlled side and relays by hand.

    python3 stubs/peer.py HOST PORT KEY

Joins channel KEY as "slave", sends each JSON line typed on standard input as it is, and prints
each message it receives.
"""
import json
import socket
import ssl
import sys
import threading


def main():
    host, port, key = sys.argv[1], int(sys.argv[2]), sys.argv[3]
    context = ssl.create_default_context()
    context.check_hostname = False
    context.verify_mode = ssl.CERT_NONE  # relays use self-signed certificates
    sock = context.wrap_socket(socket.create_connection((host, port)), server_hostname=host)
    out = sock.makefile("w", encoding="utf-8")

    def send(line):
        out.write(line.rstrip("\n") + "\n")
        out.flush()

    send(json.dumps({"type": "protocol_version", "version": 2}))
    send(json.dumps({"type": "join", "channel": key, "connection_type": "slave"}))

    def read():
        for line in sock.makefile("r", encoding="utf-8"):
            print(line.rstrip("\n"), flush=True)
        print("connection closed", flush=True)

    reader = threading.Thread(target=read, daemon=True)
    reader.start()
    for line in sys.stdin:
        if line.strip():
            send(line)
    reader.join()  # after standard input ends, keep printing until the relay closes


if __name__ == "__main__":
    main()
