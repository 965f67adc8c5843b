// Shared code of the club pages. The app adds its ClientUtils object to the page's WebView as the
// JavaScript interface "ClientUtils" and answers through the when...() functions each page defines.

// MD5 of a string's UTF-8 bytes as 32 lowercase hex digits (the app's Utils.md5 gives the same).
function md5(text) {
    var bytes = unescape(encodeURIComponent(text));
    var n = bytes.length, words = [], i;
    for (i = 0; i < n; i++) words[i >> 2] |= bytes.charCodeAt(i) << ((i % 4) * 8);
    words[n >> 2] |= 0x80 << ((n % 4) * 8);
    var total = (((n + 8) >> 6) + 1) * 16;
    for (i = words.length; i < total; i++) words[i] = words[i] | 0;
    words[total - 2] = n * 8;
    var S = [7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21], K = [];
    for (i = 0; i < 64; i++) K[i] = Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296) | 0;
    var a0 = 0x67452301, b0 = 0xefcdab89 | 0, c0 = 0x98badcfe | 0, d0 = 0x10325476;
    for (var chunk = 0; chunk < total; chunk += 16) {
        var a = a0, b = b0, c = c0, d = d0;
        for (i = 0; i < 64; i++) {
            var f, g, round = i >> 4;
            if (round === 0) { f = (b & c) | (~b & d); g = i; }
            else if (round === 1) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
            else if (round === 2) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
            else { f = c ^ (b | ~d); g = (7 * i) % 16; }
            var t = d;
            d = c;
            c = b;
            var x = (a + f + K[i] + words[chunk + g]) | 0, s = S[round * 4 + (i % 4)];
            b = (b + ((x << s) | (x >>> (32 - s)))) | 0;
            a = t;
        }
        a0 = (a0 + a) | 0; b0 = (b0 + b) | 0; c0 = (c0 + c) | 0; d0 = (d0 + d) | 0;
    }
    var hex = "";
    [a0, b0, c0, d0].forEach(function (w) {
        for (var j = 0; j < 4; j++) hex += ((w >>> (j * 8)) & 255).toString(16).padStart(2, "0");
    });
    return hex;
}

function $(id) { return document.getElementById(id); }

function say(id, text, isError) {
    $(id).textContent = text;
    $(id).className = isError ? "message error" : "message";
}
