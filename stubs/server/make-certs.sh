#!/usr/bin/env bash
# Stand-in for the app's backend (stubs/server): makes its self-signed HTTPS certificate.
#   target/stub-server/server.p12      the server's key pair (PKCS12, password changeit), its
#                                      certificate naming every https host of the app's code
#   target/stub-server/truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore
# Does nothing when both exist. Runs from any directory.
set -euo pipefail
root="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
out="$root/target/stub-server"
server="$out/server.p12"
trust="$out/truststore.p12"
password=changeit

if [ -f "$server" ] && [ -f "$trust" ]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$server" "$trust" "$out/server.cer"

san="dns:localhost,ip:127.0.0.1"
for host in $(grep -rhoE 'https://[A-Za-z0-9.-]+\.example' "$root/src/main/java" "$root/stubs/java" \
        | sed 's#^https://##' | tr 'A-Z' 'a-z' | sort -u); do
    san="$san,dns:$host"
done

keytool -genkeypair -noprompt -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-server" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$server" -storepass "$password" -keypass "$password"
keytool -exportcert -noprompt -alias stub-server -keystore "$server" -storepass "$password" \
    -file "$out/server.cer"
# The trusted certificate is stored unencrypted, so the JVM reads it without
# javax.net.ssl.trustStorePassword.
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias stub-server -file "$out/server.cer" \
    -storetype PKCS12 -keystore "$trust" -storepass "$password"
rm -f "$out/server.cer"
