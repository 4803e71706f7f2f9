/* Stand-in for the network library the vendor's connectivity library loads first: empty. */
