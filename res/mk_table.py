"""Builds /table (src/main/resources/table) from res/table.txt.
Record: u8 type, 2 bytes skipped, s16le x, s16le y, u8 n, n x s16le."""
import os
import struct
from container import write

pages = {}
page = None
for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'table.txt')):
    words = line.split('#')[0].split()
    if not words:
        continue
    if words[0] == 'page':
        page = int(words[1])
        pages[page] = pages[int(words[3])] if len(words) > 3 else b''
        continue
    t, x, y, *values = [int(w) for w in words]
    pages[page] += struct.pack('<BxxhhB', t, x, y, len(values)) + b''.join(struct.pack('<h', v) for v in values)

write('table', [pages[i] for i in range(max(pages) + 1)])
