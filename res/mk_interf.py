# Builds /interf (src/main/resources/interf) from res/interf.txt: 59 pages of object records
# "u8 type, 2 bytes skipped, s16le x, s16le y, u8 n, n x s16le" as GameHelper.loadLayoutPages reads them
# (type 0 sprite object n=8, type 1 text box n=9, type 2 block n=8); the layout itself is in interf.txt.
import os
import struct
from container import write

PAGES = 59


def record(kind, x, y, values):
    return struct.pack('<BxxhhB', kind, x, y, len(values)) + struct.pack('<%dh' % len(values), *values)


def parse(words):
    kind, v = words[0], [int(w) for w in words[1:]]
    if kind == 'text':          # x y w h [valign halign palette]
        x, y, w, h = v[:4]
        va, ha, pal = (v[4:] + [1, 1, 0][len(v) - 4:])[:3]
        return record(1, x, y, [w, h, va, ha, 0, 0, pal, 0, 0])
    if kind == 'spr':           # x y sprite frame [visible layer anim]
        x, y, sprite, frame = v[:4]
        vis, layer, anim = (v[4:] + [1, 0, -1][len(v) - 4:])[:3]
        return record(0, x, y, [sprite, frame, anim, vis, layer, 0, 0, 0])
    if kind == 'rect':          # x y w h rgb [top]
        x, y, w, h, rgb = v[:5]
        top = v[5] if len(v) > 5 else 0
        return record(2, x, y, [w, h, 0xff, rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, 0, top])
    raise ValueError(words)


SPARE = record(1, 0, 0, [0, 0, 1, 1, 0, 0, 0, 0, 0])
pages = [[] for _ in range(PAGES)]
page = None
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'interf.txt')) as f:
    for line in f:
        words = line.split('#', 1)[0].split()
        if not words:
            continue
        if words[0] == 'page':
            page = int(words[1])
            continue
        index = int(words[0])
        assert index >= len(pages[page]), 'page %d: object %d out of order' % (page, index)
        while len(pages[page]) < index:
            pages[page].append(SPARE)
        pages[page].append(parse(words[1:words.index('#') if '#' in words else len(words)]))
write('interf', [b''.join(p) if p else SPARE for p in pages])
