#!/usr/bin/env bash
# TLS and name material for the backend stand-in: a self-signed key for the app's host names
# (made here, never committed), a trust store holding its certificate, and a hosts file for
# -Djdk.net.hosts.file that points those names at this machine.
set -euo pipefail
TLS=$1/tls
mkdir -p "$TLS"
if [ ! -f "$TLS/server.p12" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.backend.example" \
    -ext "SAN=dns:api.backend.example,dns:static.company.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias server -keystore "$TLS/server.p12" -storepass changeit -file "$TLS/server.crt"
  rm -f "$TLS/truststore.p12"
  keytool -importcert -noprompt -alias server -file "$TLS/server.crt" \
    -keystore "$TLS/truststore.p12" -storetype PKCS12 -storepass changeit
fi
printf '127.0.0.1 localhost api.backend.example static.company.example\n::1 ip6-localhost\n' > "$TLS/hosts"
