"""The resource container every /xxx file uses (GameHelper.loadResourceFile):
u32le total size of what follows, u16le count = pages + 1, u32le offsets[count]
(relative to the end of this header, the last one the data length), then the pages."""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def pack(pages):
    offsets, pos = [], 0
    for p in pages:
        offsets.append(pos)
        pos += len(p)
    offsets.append(pos)
    body = struct.pack('<H', len(offsets)) + b''.join(struct.pack('<I', o) for o in offsets) + b''.join(pages)
    return struct.pack('<I', len(body)) + body


def write(name, pages):
    """Writes the container /name at the jar root (src/main/resources/name)."""
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(pack([bytes(p) for p in pages]))
