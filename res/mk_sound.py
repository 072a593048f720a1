# Builds /s (src/main/resources/s): 18 pages, page n = raw bytes of sound track n (GC10 playTrack).
# Each track is a tiny format-0 MIDI file made from the note lists below; track 8 is never played
# and stays an empty page. 0-7 effects, 9 menu music, 10-14 stage music, 15 win, 16 jingle, 17 lose.
import struct
from container import write

# track: (program, tempo in BPM, [(midi note or None for a rest, length in eighths), ...])
TRACKS = {
    0: (115, 240, [(76, 1)]),                       # ball hits ball
    1: (115, 240, [(64, 1)]),                       # ball hits cushion
    2: (116, 240, [(45, 2)]),                       # ball potted
    3: (13, 240, [(72, 1), (79, 1)]),               # ball placed
    4: (13, 240, [(67, 1), (60, 1)]),               # foul / error
    5: (13, 240, [(84, 1)]),                        # menu click
    6: (116, 240, [(40, 1)]),                       # cue strike
    7: (13, 240, [(72, 1), (76, 1), (79, 1)]),      # item menu
    9: (0, 120, [(60, 2), (64, 2), (67, 2), (72, 2), (67, 2), (64, 2), (60, 4)]),    # menu music
    10: (4, 110, [(57, 2), (60, 2), (64, 2), (60, 2), (57, 4), (None, 2)]),        # stage 1
    11: (4, 110, [(62, 2), (65, 2), (69, 2), (65, 2), (62, 4), (None, 2)]),        # stage 2
    12: (33, 120, [(43, 2), (47, 2), (50, 2), (47, 2), (43, 4), (None, 2)]),       # stage 3
    13: (33, 120, [(45, 2), (48, 2), (52, 2), (48, 2), (45, 4), (None, 2)]),       # stage 4
    14: (26, 130, [(64, 1), (67, 1), (71, 1), (67, 1), (64, 4), (None, 2)]),       # stage 5
    15: (56, 140, [(60, 1), (64, 1), (67, 1), (72, 4)]),                           # win
    16: (56, 140, [(67, 1), (72, 2)]),                                             # jingle
    17: (56, 90, [(67, 2), (63, 2), (60, 4)]),                                     # lose
}


def varlen(n):
    out = [n & 0x7f]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7f) | 0x80)
        n >>= 7
    return bytes(out)


def midi(program, bpm, notes):
    tpq = 96                       # ticks per quarter note, an eighth is 48
    ev = varlen(0) + b'\xff\x51\x03' + struct.pack('>I', 60000000 // bpm)[1:]
    ev += varlen(0) + bytes([0xc0, program])
    rest = 0
    for note, eighths in notes:
        ticks = eighths * tpq // 2
        if note is None:
            rest += ticks
            continue
        ev += varlen(rest) + bytes([0x90, note, 100])
        ev += varlen(ticks) + bytes([0x80, note, 0])
        rest = 0
    ev += varlen(rest) + b'\xff\x2f\x00'
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, tpq) +
            b'MTrk' + struct.pack('>I', len(ev)) + ev)


pages = [midi(*TRACKS[n]) if n in TRACKS else b'' for n in range(18)]
write('s', pages)
